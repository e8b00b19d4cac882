/*
 * First step of the fence lookup: asks the API for the fence ids of vehicle vid under user uid,
 * then lets FetchFencesResponseHandler decide whether the flow goes on or ends.
 */
package com.talmedor.anetu.activity

import android.content.Context
import com.garrolia.retrofitrxutil.subscribeX
import com.garrolia.xintent.Flow
import com.talmedor.anetu.base.BaseActivity

private class FetchFencesRequest(
    private val uid: Int,
    private val vid: Long,
    private val context: Context
) : Function2<Flow, Flow, Unit> {
    override fun invoke(thisFlow: Flow, it: Flow) {
        BaseActivity.api.searchVehicleFences(uid, vid)
            .subscribeX(context, FetchFencesResponseHandler(thisFlow))
    }
}

internal fun fetchFencesStep1(uid: Int, vid: Long, context: Context): (Flow, Flow) -> Unit = FetchFencesRequest(uid, vid, context)
