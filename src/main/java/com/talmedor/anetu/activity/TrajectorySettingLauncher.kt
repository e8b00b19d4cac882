/*
 * Adapts a two-Flow callback into launching TrajectorySettingActivity with the activity's prods,
 * current prod and history list, ignoring both Flow arguments.
 */
package com.talmedor.anetu.activity

import com.garrolia.xintent.Flow
import com.garrolia.xintent.startActivity
import java.io.Serializable

internal class TrajectorySettingLauncher(private val activity: TrajectoryActivity): (Flow, Flow) -> Unit {
    override fun invoke(details: Flow, event: Flow) {
        activity.startActivity(
            TrajectorySettingActivity::class,
            activity.prods as Serializable,
            activity.info.prod,
            activity.historyProdList as Serializable
        )
    }
}

internal fun TrajectoryActivity.settingFlowStep2(): (Flow, Flow) -> Unit = TrajectorySettingLauncher(this)
