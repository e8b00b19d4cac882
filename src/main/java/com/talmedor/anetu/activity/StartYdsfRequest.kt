/*
 * Second start step: requests the Ydsf record for user uid and vehicle vid, which must be
 * non-null, and advances the flow through StartYdsfHandler with the response data.
 */
package com.talmedor.anetu.activity

import android.content.Context
import com.garrolia.retrofitrxutil.subscribeX
import com.garrolia.xintent.Flow
import com.talmedor.anetu.base.BaseActivity

private class StartYdsfRequest(
    private val uid: Int,
    private val vid: Long?,
    private val context: Context
) : Function2<Flow, Flow, Unit> {
    override fun invoke(thisFlow: Flow, f: Flow) {
        BaseActivity.api.getYdsfById(uid, vid!!).subscribeX(context, StartYdsfHandler(f))
    }
}

internal fun startStep2(uid: Int, vid: Long?, context: Context): (Flow, Flow) -> Unit = StartYdsfRequest(uid, vid, context)
