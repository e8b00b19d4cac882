/*
 * A single hook for comparing an item against another of the same type.
 */
package com.talmedor.anetu.customer.paging

interface IDiff<T> {
    fun isDiff(item: T): Boolean
}
