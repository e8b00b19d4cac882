/*
 * Caches the history products on the activity, putting an empty list in place of null data. This
 * keeps the field non-null, so HistoryProdFlow does not fetch again, and then the flow advances.
 */
package com.talmedor.anetu.activity

import com.garrolia.xintent.Flow
import com.talmedor.anetu.common.data.HistoryProd
import com.talmedor.anetu.share.net.data.v3.Response3

internal class HistoryProdHandler(
    private val activity: TrajectoryActivity,
    private val flow: Flow
) : Function1<Response3<List<HistoryProd>>, Unit> {
    override fun invoke(it: Response3<List<HistoryProd>>) {
        activity.historyProdList = it.data ?: emptyList()
        flow.next()
    }
}
