/*
 * Wraps a Flowable so that its signals reach a subscriber through a lifecycle-aware relay bound to
 * an androidx Lifecycle, a dispose event and a strategy passed to RxSource. Every subscribe
 * overload funnels into subscribe(Subscriber), which applies the RxJavaPlugins hook and then
 * subscribeActual. subscribeActual subscribes a LifeSubscriber to the upstream, which is set to
 * detach on termination. LifeSubscriber is both the Subscriber and the Subscription: it stores the
 * upstream Subscription, registers its lifecycle observer, passes requests upward and sends item,
 * error and completion signals through the base class's lifecycle-aware methods. Disposing it
 * resets both ends to EmptyComponent.
 */
package com.fenlenor.rx.life

import androidx.lifecycle.Lifecycle
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.CompositeException
import io.reactivex.exceptions.Exceptions
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.operators.flowable.FlowableInternalHelper
import io.reactivex.internal.subscribers.LambdaSubscriber
import io.reactivex.internal.subscriptions.SubscriptionHelper
import io.reactivex.internal.util.EmptyComponent
import io.reactivex.plugins.RxJavaPlugins
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

class LifeFlowable<T : Any>(
    private val upStream: Flowable<T>,
    lifecycle: Lifecycle,
    disposeEvent: Lifecycle.Event,
    lifecycleStrategy: LifecycleStrategy
) : RxSource<Subscriber<in T>>(lifecycle, disposeEvent, lifecycleStrategy) {

    /**
     * Reactive Streams only lets NullPointerException escape subscribe, so an NPE is rethrown as
     * is. Any other non-fatal failure is first reported to RxJavaPlugins.onError and then wrapped
     * as the cause of a new NPE.
     */
    override fun subscribe(subscriber: Subscriber<in T>) {
        try {
            @Suppress("NAME_SHADOWING")
            val subscriber = RxJavaPlugins.onSubscribe(upStream, subscriber)
            subscribeActual(subscriber)
        } catch (npe: NullPointerException) { // NOPMD
            throw npe
        } catch (e: Throwable) {
            Exceptions.throwIfFatal(e)
            RxJavaPlugins.onError(e)
            val npe = NullPointerException("Actually not, but can't throw other exceptions due to RS")
            npe.initCause(e)
            throw npe
        }
    }

    /**
     * With the defaults, this subscriber ignores items, hands errors to Helper.onErrorConsumer and
     * requests Long.MAX_VALUE on subscription. The returned LambdaSubscriber is the handle:
     * disposing it cancels its Subscription, which is the LifeSubscriber.
     */
    fun subscribe(
        onNext: Consumer<in T> = Functions.emptyConsumer(),
        onError: Consumer<in Throwable> = Helper.onErrorConsumer,
        onComplete: Action = Functions.EMPTY_ACTION,
        onSubscribe: Consumer<in Subscription> = FlowableInternalHelper.RequestMax.INSTANCE
    ): Disposable {
        val ls = LambdaSubscriber(onNext, onError, onComplete, onSubscribe)
        subscribe(ls)
        return ls
    }

    fun subscribe(
        onSubscribe: (Subscription) -> Unit = Helper.onFlowableSubscribe,
        onError: (Throwable) -> Unit = Helper.onError,
        onComplete: () -> Unit = Helper.onComplete,
        onNext: (T) -> Unit = Helper.onNext()
    ): Disposable {
        // Each argument is checked by identity against the shared Helper default, and a match is
        // swapped for RxJava's own empty consumer, empty action or RequestMax, so only
        // caller-supplied lambdas get wrapped. For example, passing only onNext keeps RequestMax,
        // so the upstream is asked for everything at once.
        return subscribe(
            if (onNext === Helper.onNextEmpty)
                Functions.emptyConsumer()
            else
                Consumer(onNext),
            if (onError === Helper.onError)
                Helper.onErrorConsumer
            else
                Consumer(onError),
            if (onComplete === Helper.onComplete)
                Functions.EMPTY_ACTION
            else
                Action { onComplete() },
            if (onSubscribe === Helper.onFlowableSubscribe)
                FlowableInternalHelper.RequestMax.INSTANCE
            else
                Consumer(onSubscribe)
        )
    }

    /**
     * Subscribes with an item consumer that does nothing, leaving errors to the Helper default.
     */
    override fun subscribe(): Disposable {
        return subscribe(Functions.emptyConsumer())
    }

    override fun subscribeActual(downStream: Subscriber<in T>) {
        // onTerminateDetach drops the references between the upstream and the relay once the
        // stream terminates or is cancelled.
        upStream.onTerminateDetach()
            .subscribe(LifeSubscriber(downStream, lifecycle, disposeEvent, lifecycleStrategy))
    }

    private class LifeSubscriber<T : Any>(
        private var downStream: Subscriber<in T>,
        lifecycle: Lifecycle,
        disposeEvent: Lifecycle.Event,
        lifecycleStrategy: LifecycleStrategy
    ) : AbstractLifecycle<Subscription, T>(lifecycle, disposeEvent, lifecycleStrategy),
        Subscriber<T>, Subscription {

        /**
         * EmptyComponent marks no live upstream: it is set at construction, after dispose and
         * after a failed onNext, and isDisposed tests for it by identity.
         */
        private var upStream: Subscription = EmptyComponent.INSTANCE

        override fun isDisposed(): Boolean {
            return upStream === EmptyComponent.INSTANCE && isDownStreamDisposed()
        }

        override fun dispose() {
            // The real Subscription is cancelled before the field is overwritten; afterwards
            // requests and downstream signals reach EmptyComponent, which ignores them.
            upStream.cancel()
            downStreamDispose()
            upStream = EmptyComponent.INSTANCE
            downStream = EmptyComponent.INSTANCE
        }

        override fun downStreamOnNext(d: T) {
            downStream.onNext(d)
        }

        override fun downStreamOnError(e: Throwable) {
            downStream.onError(e)
        }

        override fun downStreamOnComplete() {
            downStream.onComplete()
        }

        override fun cancel() {
            dispose()
        }

        /**
         * Requests pass straight up; before onSubscribe or after dispose they land on
         * EmptyComponent.
         */
        override fun request(n: Long) {
            upStream.request(n)
        }

        override fun onSubscribe(s: Subscription) {
            // validate() cancels and reports a subscription arriving while one is already set
            if (upStream === EmptyComponent.INSTANCE || SubscriptionHelper.validate(upStream, s)) {
                try {
                    upStream = s
                    addLifecycleObserver()
                    downStream.onSubscribe(this)
                } catch (e: Exception) {
                    Exceptions.throwIfFatal(e)
                    RxJavaPlugins.onError(e)
                }

            }
        }

        override fun onNext(t: T) {
            if (isDisposed) {
                return
            }
            try {
                // A non-fatal exception while delivering an item cancels and clears the upstream,
                // then is turned into an onError signal.
                onNextWithLifecycle(t)
            } catch (e: Exception) {
                Exceptions.throwIfFatal(e)
                upStream.cancel()
                upStream = EmptyComponent.INSTANCE
                onError(e)
            }
        }

        override fun onError(t: Throwable) {
            if (isDisposed) {
                // After disposal there is no downstream to receive the error, so it goes to the
                // global RxJavaPlugins handler.
                RxJavaPlugins.onError(t)
            } else {
                try {
                    onErrorWithLifecycle(t)
                } catch (e: Exception) {
                    Exceptions.throwIfFatal(e)
                    // If delivering the error itself throws, both throwables are reported together
                    // as a CompositeException.
                    RxJavaPlugins.onError(CompositeException(e, t))
                }
            }
        }

        override fun onComplete() {
            if (isDisposed) {
                return
            }
            try {
                // A non-fatal failure during completion is reported to RxJavaPlugins, not sent
                // downstream.
                onCompleteWithLifecycle()
            } catch (e: Exception) {
                Exceptions.throwIfFatal(e)
                RxJavaPlugins.onError(e)
            }
        }

    }
}
