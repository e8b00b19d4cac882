package com.talmedor.anetu.activity

import com.garrolia.xintent.Flow
import com.talmedor.anetu.common.data.efence.EFence

private class FetchFencesOnEnd(
    private val callback: (Array<EFence>?) -> Unit
) : Function2<Flow, Flow, Unit> {
    override fun invoke(onEnd: Flow, it: Flow) {
        // Reads the previous step's result: the fences, or null when the vehicle has none.
        callback.invoke(it.preResult as Array<EFence>?)
    }
}

internal fun fetchFencesStep3(callback: (Array<EFence>?) -> Unit): (Flow, Flow) -> Unit = FetchFencesOnEnd(callback)
