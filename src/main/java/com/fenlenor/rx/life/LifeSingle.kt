/*
 * Ties an RxJava Single to a Lifecycle, with its one value delivered through onSuccess. The
 * Consumer, lambda and BiConsumer overloads each build a stock SingleObserver and pass it to
 * subscribe(observer). That method runs the plugin hook and a null check, then subscribeActual
 * wraps the observer in LifeSingleObserver. The wrapper keeps the upstream Disposable and hands
 * itself downstream. It maps onSuccess onto the inherited value path, and its completion hook is
 * empty.
 */
package com.fenlenor.rx.life

import androidx.lifecycle.Lifecycle

import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.CompositeException
import io.reactivex.exceptions.Exceptions
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.Consumer
import io.reactivex.internal.disposables.DisposableHelper
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.functions.ObjectHelper
import io.reactivex.internal.observers.BiConsumerSingleObserver
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.internal.util.EmptyComponent
import io.reactivex.plugins.RxJavaPlugins

class LifeSingle<T : Any>(
        private val upStream: Single<T>,
        lifecycle: Lifecycle, disposeEvent: Lifecycle.Event, lifecycleStrategy: LifecycleStrategy
) : RxSource<SingleObserver<in T>>(lifecycle, disposeEvent, lifecycleStrategy) {

    /**
     * Subscribes with an empty success consumer and Helper.onErrorConsumer.
     */
    override fun subscribe(): Disposable {
        return subscribe(Functions.emptyConsumer())
    }

    /**
     * The returned ConsumerSingleObserver calls one of the two consumers and serves as the
     * Disposable.
     */
    fun subscribe(onSuccess: Consumer<in T> = Functions.emptyConsumer(), onError: Consumer<in Throwable> = Helper.onErrorConsumer): Disposable {
        val o = ConsumerSingleObserver(onSuccess, onError)
        subscribe(o)
        return o
    }

    /**
     * onError comes first, so a single trailing lambda binds to onSuccess.
     */
    fun subscribe(onError: (Throwable) -> Unit = Helper.onError, onSuccess: (T) -> Unit= Helper.onNext()): Disposable {
        // 默认回调直接换成对应的 Consumer，避免多余的包装
        return subscribe(if (onSuccess === Helper.onNextEmpty) Functions.emptyConsumer() else Consumer(onSuccess),
                if (onError === Helper.onError) Helper.onErrorConsumer else Consumer(onError))
    }


    /**
     * BiConsumerSingleObserver calls the callback with (value, null) on success or with (null,
     * error) on failure.
     */
    fun subscribe(onCallback: BiConsumer<in T, in Throwable>): Disposable {
        val observer = BiConsumerSingleObserver<T>(onCallback)
        subscribe(observer)
        return observer
    }

    /**
     * requireNonNull throws if the hook returns null. A NullPointerException from subscribeActual
     * passes through unchanged. Any other non-fatal throwable is wrapped in a NullPointerException
     * with the cause attached, and unlike in LifeObservable it is not reported to
     * RxJavaPlugins.onError first.
     */
    override fun subscribe(observer: SingleObserver<in T>) {
        RxJavaPlugins.onSubscribe(upStream, observer).also {
            ObjectHelper.requireNonNull(it, "The RxJavaPlugins.onSubscribe hook returned a null SingleObserver. Please check the handler provided to RxJavaPlugins.setOnSingleSubscribe for invalid null returns. Further reading: https://github.com/ReactiveX/RxJava/wiki/Plugins")
            try {
                subscribeActual(it)
            }catch (npe: NullPointerException) {
                throw npe
            } catch (e: Throwable) {
                Exceptions.throwIfFatal(e)
                val npe = NullPointerException("subscribeActual failed")
                npe.initCause(e)
                throw npe
            }
        }
    }

    override fun subscribeActual(downStream: SingleObserver<in T>) {
        // onTerminateDetach breaks the references once the Single terminates or is disposed.
        upStream.onTerminateDetach().subscribe(LifeSingleObserver(downStream, lifecycle, disposeEvent, lifecycleStrategy))
    }

    /**
     * Wraps one SingleObserver. It is the observer given to the upstream and the Disposable given
     * downstream.
     */
    private class LifeSingleObserver<T : Any>(
            private var downStream: SingleObserver<in T>,
            lifecycle: Lifecycle, disposeEvent: Lifecycle.Event, lifecycleStrategy: LifecycleStrategy
    ) : AbstractLifecycle<Disposable, T>(lifecycle, disposeEvent, lifecycleStrategy), SingleObserver<T> {

        /**
         * EmptyComponent placeholder until the first onSubscribe, and again after dispose or a
         * failed delivery.
         */
        private var upStream: Disposable = EmptyComponent.INSTANCE

        /**
         * A Single's only value is its success, so the value hook calls onSuccess.
         */
        override fun downStreamOnNext(t: T) {
            downStream.onSuccess(t)
        }

        override fun downStreamOnError(e: Throwable) {
            downStream.onError(e)
        }

        /**
         * Disposed only when the upstream and the inherited downstream state both report it.
         */
        override fun isDisposed(): Boolean = upStream.isDisposed && isDownStreamDisposed()

        /**
         * Disposes upstream, then downstream, then replaces both with EmptyComponent.
         * EmptyComponent is also a SingleObserver, so later calls do nothing.
         */
        override fun dispose() {
            upStream.dispose()
            downStreamDispose()
            upStream = EmptyComponent.INSTANCE
            downStream = EmptyComponent.INSTANCE
        }

        override fun onSubscribe(d: Disposable) {
            // 只接受第一次订阅，重复订阅由 DisposableHelper 校验
            if (upStream != EmptyComponent.INSTANCE && !DisposableHelper.validate(upStream, d)) return
            // Here addLifecycleObserver runs before the downstream receives this wrapper, the
            // reverse of LifeObservable. A throw from either disposes the new upstream and becomes
            // onError.
            try {
                upStream = d
                addLifecycleObserver()
                downStream.onSubscribe(this)
            } catch (e: Exception) {
                Exceptions.throwIfFatal(e)
                upStream.dispose()
                upStream = EmptyComponent.INSTANCE
                onError(e)
            }
        }

        override fun onSuccess(t: T) {
            // A success that arrives after disposal is dropped.
            if (isDisposed()) return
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
            // Errors that arrive after disposal go to the global handler, and also { return }
            // leaves the method.
            if (isDisposed()) {
                RxJavaPlugins.onError(e).also { return }
            }
            try {
                onErrorWithLifecycle(e)
            } catch (t: Exception) {
                Exceptions.throwIfFatal(t)
                RxJavaPlugins.onError(CompositeException(t, e))
            }
        }

        /**
         * A Single has no completion without a value, so there is nothing to forward.
         */
        override fun downStreamOnComplete() { }
    }
}
