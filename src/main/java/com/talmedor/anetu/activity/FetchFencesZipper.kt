/*
 * Second step of the fence lookup: sends one fence fetch per id from the previous step and zips
 * the replies into one list for FetchFencesResultHandler. With delayError false, a single failed
 * request fails the whole zip.
 */
package com.talmedor.anetu.activity

import android.content.Context
import com.garrolia.retrofitrxutil.subscribeX
import com.garrolia.xintent.Flow
import com.talmedor.anetu.base.BaseActivity
import com.talmedor.anetu.common.data.Response
import com.talmedor.anetu.common.data.efence.EFence
import com.talmedor.anetu.common.data.efence.EFenceID
import io.reactivex.rxjava3.core.Observable

private class FetchFencesZipper(
    private val context: Context
) : Function2<Flow, Flow, Unit> {
    override fun invoke(thisFlow: Flow, it: Flow) {
        // Control only reaches here with a non-empty id list, because FetchFencesResponseHandler
        // ends the flow when the list is empty.
        val preResult = (thisFlow.preResult as List<EFenceID>)
        val reqs = preResult.map { BaseActivity.api.geteFenceById(it.id) }
        // one request per fence id, results collected in request order
        val res: Observable<List<EFence>> = Observable.zip(reqs, { os ->
            os.map { (it as Response<EFence>).data }
        }, false, 10)
        res.subscribeX(context, FetchFencesResultHandler(thisFlow))
    }
}

internal fun fetchFencesStep2(context: Context): (Flow, Flow) -> Unit = FetchFencesZipper(context)
