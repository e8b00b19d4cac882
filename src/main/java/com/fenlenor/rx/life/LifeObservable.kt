/*
 * Binds an RxJava Observable to a Lifecycle, a dispose event and a LifecycleStrategy. Every
 * subscribe overload builds a LambdaObserver and passes it to subscribe(observer), which applies
 * the RxJavaPlugins hook. subscribeActual then hangs a LifeObserver on the detached upstream.
 * LifeObserver keeps the upstream Disposable, gives itself to the downstream as its Disposable,
 * and sends each signal through the inherited lifecycle methods. Forwarding is left to its
 * downStream overrides.
 */
package com.fenlenor.rx.life

import androidx.lifecycle.Lifecycle

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.CompositeException
import io.reactivex.exceptions.Exceptions
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.internal.disposables.DisposableHelper
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.LambdaObserver
import io.reactivex.internal.util.EmptyComponent
import io.reactivex.plugins.RxJavaPlugins

class LifeObservable<T : Any>(
    private val upStream: Observable<T>,
    lifecycle: Lifecycle,
    disposeEvent: Lifecycle.Event,
    lifecycleStrategy: LifecycleStrategy
) : RxSource<Observer<in T>>(lifecycle, disposeEvent, lifecycleStrategy) {

    /**
     * With only an empty onNext, the Consumer overload fills in Helper.onErrorConsumer and empty
     * completion and subscription callbacks.
     */
    override fun subscribe(): Disposable {
        return subscribe(Functions.emptyConsumer())
    }

    /**
     * The LambdaObserver is returned as the Disposable, so disposing it cancels this subscription.
     */
    fun subscribe(
        onNext: Consumer<in T> = Functions.emptyConsumer(),
        onError: Consumer<in Throwable> = Helper.onErrorConsumer,
        onComplete: Action = Functions.EMPTY_ACTION,
        onSubscribe: Consumer<in Disposable> = Functions.emptyConsumer()
    ): Disposable {
        val o = LambdaObserver(onNext, onError, onComplete, onSubscribe)
        subscribe(o)
        return o
    }

    /**
     * onNext is the last parameter, so a trailing lambda binds to it. Each function is
     * SAM-converted into the Consumer or Action that LambdaObserver takes.
     */
    fun subscribe(
        onSubscribe: (Disposable) -> Unit = Helper.onSubscribe(),
        onError: (Throwable) -> Unit = Helper.onError,
        onComplete: () -> Unit = Helper.onComplete,
        onNext: (T) -> Unit = Helper.onNext()
    ): Disposable {
        val o = LambdaObserver(Consumer(onNext), Consumer(onError), Action(onComplete), Consumer(onSubscribe))
        subscribe(o)
        return o
    }

    /**
     * A NullPointerException passes through unchanged. Any other non-fatal exception goes to
     * RxJavaPlugins.onError and is rethrown as a NullPointerException with the original as its
     * cause. throwIfFatal rethrows fatal errors first.
     */
    override fun subscribe(observer: Observer<in T>) {
        try {
            subscribeActual(RxJavaPlugins.onSubscribe(upStream, observer))
        } catch (npe: NullPointerException) {
            throw npe
        } catch (e: Exception) {
            Exceptions.throwIfFatal(e)
            RxJavaPlugins.onError(e)
            val npe = NullPointerException("subscribeActual failed")
            npe.initCause(e)
            throw npe
        }
    }

    /**
     * onTerminateDetach drops the links between upstream and this chain once it terminates or is
     * disposed.
     */
    override fun subscribeActual(downStream: Observer<in T>) {
        upStream.onTerminateDetach().subscribe(LifeObserver(downStream, lifecycle, disposeEvent, lifecycleStrategy))
    }

    /**
     * Sits between one upstream subscription and one downstream observer. It is the Observer given
     * upstream and the Disposable given downstream.
     */
    private class LifeObserver<T : Any>(
        private var downStream: Observer<in T>,
        lifecycle: Lifecycle, disposeEvent: Lifecycle.Event, lifecycleStrategy: LifecycleStrategy
    ) : AbstractLifecycle<Disposable, T>(lifecycle, disposeEvent, lifecycleStrategy), Observer<T> {

        /**
         * Placeholder until onSubscribe. It is restored after dispose or a failed delivery, and
         * onSubscribe checks it to tell a first call from a repeat.
         */
        private var upStream: Disposable = EmptyComponent.INSTANCE

        /**
         * Counts as disposed only when both the upstream Disposable and the inherited downstream
         * state report disposed.
         */
        override fun isDisposed(): Boolean = upStream.isDisposed && isDownStreamDisposed()

        /**
         * Cancels upstream, then the downstream side, then swaps both references for
         * EmptyComponent no-ops so that later signals go nowhere.
         */
        override fun dispose() {
            upStream.dispose()
            downStreamDispose()
            upStream = EmptyComponent.INSTANCE
            downStream = EmptyComponent.asObserver()
        }

        override fun onSubscribe(d: Disposable) {
            // 只接受第一次订阅，重复订阅由 DisposableHelper 校验
            if (upStream != EmptyComponent.INSTANCE && !DisposableHelper.validate(upStream, d)) return
            // The downstream gets this wrapper before the inherited addLifecycleObserver runs. If
            // either throws, the new upstream is disposed, the field is reset and the exception
            // goes to onError.
            try {
                upStream = d
                downStream.onSubscribe(this)
                addLifecycleObserver()
            } catch (e: Exception) {
                Exceptions.throwIfFatal(e)
                upStream.dispose()
                upStream = EmptyComponent.INSTANCE
                onError(e)
            }
        }

        override fun onNext(t: T) {
            // Values that arrive after disposal are dropped silently.
            if (isDisposed()) return
            // A throw while delivering a value cancels upstream and becomes onError.
            try {
                onNextWithLifecycle(t)
            } catch (t: Exception) {
                Exceptions.throwIfFatal(t)
                upStream.dispose()
                upStream = EmptyComponent.INSTANCE
                onError(t)
            }
        }

        override fun onError(e: Throwable) {
            // An error that arrives after disposal cannot be delivered, so it goes to the global
            // handler. The also block then returns from onError.
            if (isDisposed()) {
                RxJavaPlugins.onError(e).also { return }
            }
            // If delivering the error also throws, both are reported together as a
            // CompositeException with the new throwable first.
            try {
                onErrorWithLifecycle(e)
            } catch (t: Exception) {
                Exceptions.throwIfFatal(t)
                RxJavaPlugins.onError(CompositeException(t, e))
            }
        }

        override fun onComplete() {
            // Completion after disposal is ignored. A failure while completing is only reported
            // globally.
            if (isDisposed()) return
            try {
                onCompleteWithLifecycle()
            } catch (e: Exception) {
                Exceptions.throwIfFatal(e)
                RxJavaPlugins.onError(e)
            }
        }

        /**
         * These base-class hooks forward to whatever downStream holds, which is a no-op observer
         * after dispose.
         */
        override fun downStreamOnNext(t: T) {
            downStream.onNext(t)
        }

        override fun downStreamOnError(e: Throwable) {
            downStream.onError(e)
        }

        override fun downStreamOnComplete() {
            downStream.onComplete()
        }
    }
}
