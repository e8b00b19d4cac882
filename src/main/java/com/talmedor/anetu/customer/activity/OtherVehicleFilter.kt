/*
 * Keeps only RealData whose vehicleId is not in vids; an empty list keeps everything.
 */
package com.talmedor.anetu.customer.activity

import com.talmedor.anetu.common.data.RealData

class OtherVehicleFilter(private val vids:List<Long>) : (RealData) -> Boolean {
    override fun invoke(it: RealData): Boolean {
        return !vids.contains(it.vehicleId)
    }
}
