/*
 * Final start step: collects the results that earlier steps left, looked up by type, and launches
 * TrajectoryActivity with them plus the vehicle and its product data, then dismisses the progress
 * dialog. Ydsf and the fence array are passed on as read and may be null; fences are skipped when
 * that layer is hidden. RealData is asserted non-null, so the real-data step must have advanced
 * the flow first.
 */
package com.talmedor.anetu.activity

import android.content.Context
import com.garrolia.xintent.Flow
import com.garrolia.xintent.XIntent
import com.talmedor.anetu.base.App
import com.talmedor.anetu.common.data.RealData
import com.talmedor.anetu.common.data.Vehicle
import com.talmedor.anetu.common.data.VehicleLastPosData
import com.talmedor.anetu.common.data.Ydsf
import com.talmedor.anetu.common.data.efence.EFence
import java.io.Serializable

private class StartActivityFlow(
    private val vLastData: VehicleLastPosData,
    private val context: Context,
    private val vehicle: Vehicle
) : Function2<Flow, Flow, Unit> {
    override fun invoke(thisFlow: Flow, it: Flow) {
        val ydsf = it.getResult(Ydsf::class)
        val realData = it.getResult(RealData::class)!!
        XIntent.startActivity(
            context,
            TrajectoryActivity::class,
            ydsf,
            vehicle,
            realData,
            vLastData.prodData as Serializable,
            it.getResult(Array<EFence>::class)
        )
        App.helper.dismissProgressDialog(context)
    }
}

internal fun startStep5(vLastData: VehicleLastPosData, context: Context, vehicle: Vehicle): (Flow, Flow) -> Unit = StartActivityFlow(vLastData, context, vehicle)
