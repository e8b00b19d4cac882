/*
 * Converts the fetched fence list to an array, the type the end step reads as its result.
 */
package com.talmedor.anetu.activity

import com.garrolia.xintent.Flow
import com.talmedor.anetu.common.data.efence.EFence

internal class FetchFencesResultHandler(
    private val flow: Flow
) : Function1<List<EFence>, Unit> {
    override fun invoke(list: List<EFence>) {
        flow.next(list.toTypedArray())
    }
}
