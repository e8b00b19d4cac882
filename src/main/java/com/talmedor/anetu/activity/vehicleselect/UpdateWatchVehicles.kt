package com.talmedor.anetu.activity.vehicleselect

/**
 * Copies a collection of vehicle ids and recognises its original source instance by identity.
 */
class UpdateWatchVehicles(private val source: Collection<Long>) {
    val removed: Collection<Long> = ArrayList(source)

    fun isSelf(source: Collection<Long>) = source === this.source

}
