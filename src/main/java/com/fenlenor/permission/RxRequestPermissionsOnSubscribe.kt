package com.fenlenor.permission

import com.fenlenor.android.Callback
import com.fenlenor.android.Disposable
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

private class RxRequestPermissionsOnSubscribe(private val requestBody: (Callback<List<Pair<String, Boolean>>>) -> Disposable) :
    SingleOnSubscribe<List<Pair<String, Boolean>>> {
    /**
     * Each subscription starts its own request. Its Disposable becomes the cancellable, so
     * disposing the Single cancels it.
     */
    override fun subscribe(emitter: SingleEmitter<List<Pair<String, Boolean>>>) =
        emitter.setCancellable(
            RxCancellable(requestBody.invoke(RxSuccessCallback(emitter)))
        )
}
