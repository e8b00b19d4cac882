package com.talmedor.anetu.util

import com.talmedor.anetu.common.data.VehicleTagDueMark
import com.talmedor.anetu.data.DataBuffer
import com.talmedor.anetu.share.net.data.v3.Response3

private class MainWatchUtilFetchDueMarkLambda(
    private val temp: ArrayList<Long>,
    private val util: MainWatchUtil
) : (Response3<List<VehicleTagDueMark>>) -> Unit {

    /**
     * Removes long-expired ids from temp, adds the remaining ids to the selection, then redraws
     * markers.
     */
    override fun invoke(it: Response3<List<VehicleTagDueMark>>) =
        it.data
            .filter { v -> v.isExpiredLongTime }
            .map { v -> v.id }
            .run { temp.removeAll(toSet()) }
            .also { DataBuffer.selectedVehicleIds.addAll(temp) }
            .run { util.refreshMarkers() }
}
