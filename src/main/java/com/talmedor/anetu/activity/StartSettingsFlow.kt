/*
 * Fourth start step: when the vehicle changes, it resets per-vehicle display state. It then
 * requests real-time data for the vehicle's product and advances via StartRealDataHandler. Without
 * last real data the flow is not advanced.
 */
package com.talmedor.anetu.activity

import android.content.Context
import com.garrolia.xintent.Flow
import com.talmedor.anetu.common.data.Vehicle
import com.talmedor.anetu.common.data.VehicleLastPosData

private class StartSettingsFlow(
    private val vid: Long?,
    private val vehicle: Vehicle,
    private val vLastData: VehicleLastPosData,
    private val context: Context,
    private val uid: Int
) : Function2<Flow, Flow, Unit> {
    override fun invoke(thisFlow: Flow, f: Flow) {
        // On a vehicle change every TrajectorySetting returns to its default. This means
        // defaultSettings needs an entry for each value, or the !! throws.
        if (vid != TrajectoryActivity.preVid) {
            TrajectoryActivity.preVid = vehicle.id
            TrajectoryActivity.addLBS2Route = false
            TrajectorySetting.values().forEach {
                it.show = TrajectoryActivity.defaultSettings[it]!!
            }
        }
        // Prefers the first wired product's number and falls back to the last real data's prodNum;
        // it is null if neither exists.
        val prodnum = vLastData.prodData?.firstOrNull { prod -> prod.isWired }?.prodnum
            ?: vLastData.realData?.prodNum
        vLastData.realData?.let {
            TrajectoryActivity.fetchRealData(context, uid, it, prodnum, StartRealDataHandler(f))
        }
    }
}

internal fun startStep4(vid: Long?, vehicle: Vehicle, vLastData: VehicleLastPosData, context: Context, uid: Int): (Flow, Flow) -> Unit = StartSettingsFlow(vid, vehicle, vLastData, context, uid)
