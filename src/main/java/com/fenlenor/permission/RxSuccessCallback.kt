package com.fenlenor.permission

import com.fenlenor.android.Callback
import io.reactivex.SingleEmitter

private class RxSuccessCallback(
    private val emitter: SingleEmitter<List<Pair<String, Boolean>>>
) : Callback<List<Pair<String, Boolean>>> {
    /**
     * An already disposed emitter ignores onSuccess, so late results are dropped.
     */
    override fun invoke(result: List<Pair<String, Boolean>>) = emitter.onSuccess(result)
}
