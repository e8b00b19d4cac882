package com.talmedor.anetu.util

import com.talmedor.anetu.common.data.Vehicle
import com.talmedor.anetu.common.notContains
import com.talmedor.anetu.data.DataBuffer

private object MainWatchUtilRefreshMarkersFilter : (Vehicle) -> Boolean {

    /**
     * Keeps only vehicles whose vehicleId is not already selected.
     */
    override fun invoke(it: Vehicle) =
        DataBuffer.selectedVehicleIds.notContains(it.vehicleId)
}
