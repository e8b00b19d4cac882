/*
 * Wraps a Maybe in the same way. The subscribe overloads build a MaybeCallbackObserver and pass it
 * to subscribe(MaybeObserver), which applies the RxJavaPlugins hook and subscribes a
 * LifeMaybeObserver to the upstream, set to detach on termination. LifeMaybeObserver holds the
 * upstream Disposable and forwards success, error and completion through the base class's
 * lifecycle-aware methods, mapping its item hook to onSuccess. On dispose, both references revert
 * to EmptyComponent.
 */
package com.fenlenor.rx.life

import androidx.lifecycle.Lifecycle
import io.reactivex.Maybe
import io.reactivex.MaybeObserver
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.CompositeException
import io.reactivex.exceptions.Exceptions
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.internal.disposables.DisposableHelper
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.operators.maybe.MaybeCallbackObserver
import io.reactivex.internal.util.EmptyComponent
import io.reactivex.plugins.RxJavaPlugins

class LifeMaybe<T : Any>(
    private val upStream: Maybe<T>,
    lifecycle: Lifecycle,
    disposeEvent: Lifecycle.Event,
    lifecycleStrategy: LifecycleStrategy
) : RxSource<MaybeObserver<in T>>(lifecycle, disposeEvent, lifecycleStrategy) {

    override fun subscribe(): Disposable {
        return subscribe(Functions.emptyConsumer())
    }

    fun subscribe(
        onSuccess: Consumer<in T> = Functions.emptyConsumer(),
        onError: Consumer<in Throwable> = Helper.onErrorConsumer,
        onComplete: Action = Functions.EMPTY_ACTION
    ): Disposable {
        // The MaybeCallbackObserver is returned as the Disposable handle for the caller.
        val o = MaybeCallbackObserver(onSuccess, onError, onComplete)
        subscribe(o)
        return o
    }

    fun subscribe(
        onError: (Throwable) -> Unit = Helper.onError,
        onComplete: () -> Unit = Helper.onComplete,
        onSuccess: (T) -> Unit = Helper.onNext()
    ): Disposable {
        // Unlike the Flowable version, these lambdas are always wrapped, including the Helper
        // defaults.
        val o = MaybeCallbackObserver<T>(onSuccess::invoke, onError::invoke, Action { onComplete() })
        subscribe(o)
        return o
    }

    /**
     * The plugin hook runs outside the try block. An NPE from subscribeActual is rethrown, while
     * any other non-fatal error becomes the cause of a new NPE without being reported to
     * RxJavaPlugins.
     */
    override fun subscribe(observer: MaybeObserver<in T>) {
        @Suppress("NAME_SHADOWING")
        val observer = RxJavaPlugins.onSubscribe(upStream, observer)
        try {
            subscribeActual(observer)
        } catch (npe: NullPointerException) {
            throw npe
        } catch (e: Throwable) {
            Exceptions.throwIfFatal(e)
            val npe1 = NullPointerException("subscribeActual failed")
            npe1.initCause(e)
            throw npe1
        }
    }

    override fun subscribeActual(downStream: MaybeObserver<in T>) {
        upStream.onTerminateDetach()
            .subscribe(LifeMaybeObserver(downStream, lifecycle, disposeEvent, lifecycleStrategy))
    }

    private class LifeMaybeObserver<T : Any>(
        private var downStream: MaybeObserver<in T>,
        lifecycle: Lifecycle,
        disposeEvent: Lifecycle.Event,
        lifecycleStrategy: LifecycleStrategy
    ) : AbstractLifecycle<Disposable, T>(lifecycle, disposeEvent, lifecycleStrategy),
        MaybeObserver<T> {

        private var upStream: Disposable = EmptyComponent.INSTANCE

        override fun downStreamOnNext(d: T) {
            // The item hook maps to onSuccess, since a Maybe emits at most one value.
            downStream.onSuccess(d)
        }

        override fun downStreamOnError(e: Throwable) {
            downStream.onError(e)
        }

        override fun downStreamOnComplete() {
            downStream.onComplete()
        }

        /**
         * EmptyComponent reports itself disposed, so the upstream half holds once upStream is
         * disposed or cleared; the downstream half comes from the base class.
         */
        override fun isDisposed(): Boolean = upStream.isDisposed && isDownStreamDisposed()

        override fun dispose() {
            // The real upstream is disposed before it is replaced by the placeholder; later
            // downstream calls reach EmptyComponent.
            upStream.dispose()
            downStreamDispose()
            upStream = EmptyComponent.INSTANCE
            downStream = EmptyComponent.INSTANCE
        }

        override fun onSubscribe(d: Disposable) {
            // validate() disposes and reports a disposable arriving while one is already set
            if (upStream === EmptyComponent.INSTANCE || DisposableHelper.validate(upStream, d)) {
                // Here the downstream receives this observer before the lifecycle observer is
                // added. If either step throws, the upstream is disposed and cleared, and the
                // failure is sent through onError.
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
        }

        override fun onSuccess(t: T) {
            if (isDisposed) {
                return
            }
            try {
                // A non-fatal failure while delivering the value disposes and clears the upstream,
                // then becomes an error signal.
                onSuccessWithLifecycle(t)
            } catch (e: Exception) {
                Exceptions.throwIfFatal(e)
                upStream.dispose()
                upStream = EmptyComponent.INSTANCE
                onError(e)
            }
        }

        override fun onComplete() {
            if (isDisposed) {
                return
            }
            try {
                onCompleteWithLifecycle()
            } catch (e: Exception) {
                Exceptions.throwIfFatal(e)
                // A non-fatal failure during completion is only reported globally.
                RxJavaPlugins.onError(e)
            }
        }

        override fun onError(e: Throwable) {
            if (isDisposed) {
                // As in the Flowable relay, late errors go to RxJavaPlugins, and a failure while
                // delivering an error is combined with it into a CompositeException.
                RxJavaPlugins.onError(e)
            } else {
                try {
                    onErrorWithLifecycle(e)
                } catch (ex: Exception) {
                    Exceptions.throwIfFatal(ex)
                    RxJavaPlugins.onError(CompositeException(ex, e))
                }
            }
        }

    }
}
