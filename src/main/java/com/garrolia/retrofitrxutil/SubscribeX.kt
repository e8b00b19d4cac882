package com.garrolia.retrofitrxutil

import android.content.Context
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Runs the request off the main thread and hands a successful response to callback on the main
 * thread; see ObserverX.
 */
fun <T : Any> Observable<T>.subscribeX(context: Context, callback: (T) -> Unit) {
    subscribeXBuilder(context).response(callback)
}

@JvmName("subscribeXOf")
fun <T : Any> subscribeX(observable: Observable<T>, context: Context, callback: (T) -> Unit) {
    observable.subscribeX(context, callback)
}

fun <T : Any> Observable<T>.subscribeXBuilder(context: Context) = SubscribeXBuilder(this, context)

@JvmName("subscribeXBuilderOf")
fun <T : Any> subscribeXBuilder(observable: Observable<T>, context: Context) = SubscribeXBuilder(observable, context)

/**
 * Sets up how a request is observed; response or build subscribes.
 */
class SubscribeXBuilder<T : Any>(private val observable: Observable<T>, private val context: Context) {
    private var progressOf: (StyledProgress) -> StyledProgress? = { it }
    private var failedCallback: (IResponseStatus) -> Boolean = { false }
    private var successOnly = true
    private var responseCallback: (T) -> Unit = {}

    /** Gets the default progress style and returns the one to use, null for none. */
    fun progress(progress: (StyledProgress) -> StyledProgress?) = apply { progressOf = progress }

    /** Gets a failed status first; true when it has dealt with it, false to let the error handler show it. */
    fun failed(failed: (IResponseStatus) -> Boolean) = apply { failedCallback = failed }

    fun successOnly(successOnly: Boolean) = apply { this.successOnly = successOnly }

    fun response(response: (T) -> Unit) {
        responseCallback = response
        build()
    }

    fun build() {
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ObserverX<T>(context, true, successOnly) {
                override fun getStyledProgress() = super.getStyledProgress()?.let(progressOf)

                override fun onResponse(response: T) = responseCallback(response)

                override fun onFailed(status: IResponseStatus) {
                    if (!failedCallback(status)) super.onFailed(status)
                }
            })
    }
}
