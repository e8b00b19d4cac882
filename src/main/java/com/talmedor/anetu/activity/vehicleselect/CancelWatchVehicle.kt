/*
 * Pairs a source id collection with a mutable copy, removed; isSelf compares by identity, not
 * content.
 */
package com.talmedor.anetu.activity.vehicleselect

class CancelWatchVehicle(source: Collection<Long>) {
    private val source: Collection<Long> = source

    fun isSelf(source: Collection<Long>): Boolean {
        return source === this.source
    }

    val removed: MutableCollection<Long> = ArrayList(source)
}
