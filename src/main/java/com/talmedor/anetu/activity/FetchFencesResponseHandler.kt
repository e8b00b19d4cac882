/*
 * Branches on the fence-id response: no ids ends the flow and skips the per-fence fetch, while a
 * non-empty id list feeds the next step.
 */
package com.talmedor.anetu.activity

import com.garrolia.xintent.Flow
import com.talmedor.anetu.common.data.Response
import com.talmedor.anetu.common.data.efence.EFenceID

internal class FetchFencesResponseHandler(
    private val flow: Flow
) : Function1<Response<List<EFenceID>>, Unit> {
    override fun invoke(r: Response<List<EFenceID>>) {
        if (r.data.isNullOrEmpty()) flow.end()
        else flow.next(r.data)
    }
}
