/*
 * Shared default callbacks for Rx subscriptions: errors are logged through Logger, the next,
 * subscribe and complete handlers do nothing, and Flowable subscriptions request unbounded demand.
 */
package com.fenlenor.rx.life

import com.fenlenor.log.Logger

import io.reactivex.functions.Consumer

import org.reactivestreams.Subscription

object Helper {
    val onError: (Throwable) -> Unit = { t: Throwable -> Logger.printThrowable(t) }

    val onErrorConsumer: Consumer<in Throwable> = Consumer<Throwable> { Logger.printThrowable(it) }

    val onNextEmpty: (Any) -> Unit = {}

    // Shared no-op handler, reused for any element type
    fun <T : Any> onNext(): (T) -> Unit = onNextEmpty

    val onSubscribeEmpty: (Any) -> Unit = {}

    fun <T : Any> onSubscribe(): (T) -> Unit = onSubscribeEmpty

    val onComplete: () -> Unit = {}

    /**
     * Requesting Long.MAX_VALUE means the upstream is never held back by backpressure.
     */
    val onFlowableSubscribe: (Subscription) -> Unit = { subscription: Subscription -> subscription.request(Long.MAX_VALUE) }
}
