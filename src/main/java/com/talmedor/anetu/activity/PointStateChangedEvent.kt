/*
 * Declares PointStateChangedEvent, a class with no fields, members or data.
 */
package com.talmedor.anetu.activity

class PointStateChangedEvent
