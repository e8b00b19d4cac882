/*
 * Declares an empty PagedAdapter class that has no members.
 */
package com.talmedor.anetu.paging

class PagedAdapter
