/*
 * Forwards the fetched fence array, which is null when the vehicle has none, as the next step's
 * result.
 */
package com.talmedor.anetu.activity

import com.garrolia.xintent.Flow
import com.talmedor.anetu.common.data.efence.EFence

internal class StartFencesHandler(
    private val f: Flow
) : Function1<Array<EFence>?, Unit> {
    override fun invoke(fences: Array<EFence>?) {
        f.next(fences)
    }
}
