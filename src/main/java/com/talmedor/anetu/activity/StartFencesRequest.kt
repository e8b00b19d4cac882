/*
 * Third start step: when the fence layer is shown, loads the vehicle's fences through
 * TrajectoryActivity.fetchFences and forwards them via StartFencesHandler. Otherwise the flow
 * advances with no result. vid must be non-null when the fence layer is shown.
 */
package com.talmedor.anetu.activity

import android.content.Context
import com.garrolia.xintent.Flow

private class StartFencesRequest(
    private val context: Context,
    private val uid: Int,
    private val vid: Long?
) : Function2<Flow, Flow, Unit> {
    override fun invoke(thisFlow: Flow, f: Flow) {
        // fences are only loaded when the fence layer is shown
        TrajectorySetting.ELECTRONIC_FENCE.takeIf { it.show }?.let {
            TrajectoryActivity.fetchFences(context, uid, vid!!, StartFencesHandler(f))
        } ?: f.next()
    }
}

internal fun startStep3(context: Context, uid: Int, vid: Long?): (Flow, Flow) -> Unit = StartFencesRequest(context, uid, vid)
