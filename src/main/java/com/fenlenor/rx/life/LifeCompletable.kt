/*
 * Ties a Completable subscription to an Android Lifecycle. Every subscribe overload ends in
 * subscribe(observer), which runs the RxJava subscribe hook and then subscribeActual, wrapping the
 * caller's observer in LifeCompletableObserver. That observer sits between upstream and
 * downstream: on onSubscribe it stores the upstream Disposable, calls addLifecycleObserver, then
 * passes itself downstream as the Disposable. Terminal events go through the base class's
 * lifecycle-aware handlers, and dispose tears down both ends.
 */
package com.fenlenor.rx.life

import androidx.lifecycle.Lifecycle
import io.reactivex.Completable
import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.CompositeException
import io.reactivex.exceptions.Exceptions
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.internal.disposables.DisposableHelper
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.CallbackCompletableObserver
import io.reactivex.internal.observers.EmptyCompletableObserver
import io.reactivex.internal.util.EmptyComponent
import io.reactivex.plugins.RxJavaPlugins

class LifeCompletable(
    private val upStream: Completable,
    lifecycle: Lifecycle, disposeEvent: Lifecycle.Event, lifecycleStrategy: LifecycleStrategy
) : RxSource<CompletableObserver>(lifecycle, disposeEvent, lifecycleStrategy) {
    override fun subscribe(): Disposable {
        // EmptyCompletableObserver ignores completion and sends any error to the global
        // RxJavaPlugins handler, so a subscription made without callbacks still reports failures.
        val disposable = EmptyCompletableObserver()
        subscribe(disposable)
        return disposable
    }

    fun subscribe(
        onComplete: Action = Functions.EMPTY_ACTION,
        onError: Consumer<in Throwable> = Helper.onErrorConsumer
    ): Disposable {
        val ls = CallbackCompletableObserver(onError, onComplete)
        subscribe(ls)
        return ls
    }

    fun subscribe(
        onError: (Throwable) -> Unit = Helper.onError,
        onComplete: () -> Unit = Helper.onComplete
    ): Disposable {
        // Wraps the Kotlin lambdas in RxJava's Consumer and Action so both callback styles share
        // the same observer type.
        val ls =
            CallbackCompletableObserver(Consumer(onError), Action(onComplete))
        subscribe(ls)
        return ls
    }

    override fun subscribe(observer: CompletableObserver) {
        try {
            subscribeActual(
                RxJavaPlugins.onSubscribe(
                    upStream,
                    observer
                ))
        } catch (ex: NullPointerException) {
            throw ex
        } catch (ex: Exception) {
            Exceptions.throwIfFatal(ex)
            RxJavaPlugins.onError(ex)
            throw NullPointerException("subscribeActual failed").also { it.initCause(ex) }
        }
    }

    override fun subscribeActual(downStream: CompletableObserver) {
        // onTerminateDetach drops the references between upstream and this observer once it
        // terminates or is disposed.
        upStream.onTerminateDetach().subscribe(
            LifeCompletableObserver(
                downStream,
                lifecycle,
                disposeEvent,
                lifecycleStrategy
            )
        )
    }

    private class LifeCompletableObserver(
        private var downStream: CompletableObserver,
        lifecycle: Lifecycle,
        disposeEvent: Lifecycle.Event,
        lifecycleStrategy: LifecycleStrategy
    ) : AbstractLifecycle<Disposable, Unit>(lifecycle, disposeEvent, lifecycleStrategy),
        CompletableObserver {
        /**
         * The shared EmptyComponent placeholder marks "not yet subscribed". Its isDisposed is
         * true, so after dispose resets this field, the upstream half of isDisposed reads as
         * disposed.
         */
        private var upStream: Disposable = EmptyComponent.INSTANCE

        override fun isDisposed(): Boolean = upStream.isDisposed && isDownStreamDisposed()

        /**
         * Upstream is disposed before downstream. Both fields are then swapped for the no-op
         * placeholder, which releases the real objects and makes repeated calls harmless.
         */
        override fun dispose() {
            upStream.dispose()
            downStreamDispose()
            upStream = EmptyComponent.INSTANCE
            downStream = EmptyComponent.INSTANCE
        }

        override fun downStreamOnComplete() {
            downStream.onComplete()
        }

        override fun onSubscribe(d: Disposable) {
            // For a first subscription, the new Disposable is accepted. If one is already set,
            // DisposableHelper.validate disposes the new one, reports a duplicate subscription and
            // returns false, so it is ignored.
            if (upStream == EmptyComponent.INSTANCE || DisposableHelper.validate(
                    upStream, d
                )
            ) {
                try {
                    upStream = d
                    addLifecycleObserver()
                    downStream.onSubscribe(this)
                } catch (ex: Exception) {
                    Exceptions.throwIfFatal(ex)
                    upStream.dispose()
                    upStream = EmptyComponent.INSTANCE
                    onError(ex)
                }
            }
        }

        override fun onError(e: Throwable) {
            // After disposal, late errors go to the global handler instead of being dropped.
            if (isDisposed) {
                RxJavaPlugins.onError(e)
                return
            }
            try {
                onErrorWithLifecycle(e)
            } catch (ex: Exception) {
                Exceptions.throwIfFatal(ex)
                RxJavaPlugins.onError(CompositeException(ex, e))
            }
        }

        override fun onComplete() {
            if (isDisposed) {
                return
            }
            try {
                onCompleteWithLifecycle()
            } catch (ex: Exception) {
                Exceptions.throwIfFatal(ex)
                RxJavaPlugins.onError(ex)
            }
        }

        override fun downStreamOnError(e: Throwable) {

        }

        override fun downStreamOnNext(d: Unit) {

        }
    }
}
