package com.fenlenor.permission

import com.fenlenor.android.Disposable
import io.reactivex.functions.Cancellable

private class RxCancellable(private val dispose: Disposable) : Cancellable {
    /**
     * Rx calls this when the Single is disposed and after onSuccess is delivered.
     */
    override fun cancel() = dispose()
}
