/*
 * First setting step: fetches the vehicle's history products only while the activity has none
 * cached and stores them through HistoryProdHandler. Once they are cached, the flow advances at
 * once.
 */
package com.talmedor.anetu.activity

import com.garrolia.retrofitrxutil.subscribeX
import com.garrolia.xintent.Flow
import com.talmedor.anetu.base.BaseActivity

private class HistoryProdFlow(
    private val activity: TrajectoryActivity
) : Function2<Flow, Flow, Unit> {
    override fun invoke(thisFlow: Flow, it: Flow) {
        // load history prod once
        if (activity.historyProdList == null) BaseActivity.api.fetchHistoryProds(activity.vehicle.id)
            .subscribeX(activity.context, HistoryProdHandler(activity, thisFlow))
        else thisFlow.next()
    }
}

internal fun TrajectoryActivity.settingFlowStep1(): (Flow, Flow) -> Unit = HistoryProdFlow(this)
