/*
 * Extensions that end RxJava streams on an Android lifecycle event or view detachment, subscribe
 * with callbacks whose exceptions are caught, and manage disposables when the container may be
 * null. Every bindLifecycle overload applies takeUntil with a signal from the owner's lifecycle
 * event or from detached(). safeSubscribe sends exceptions thrown by the item or completion
 * callback to onError, and logs any exception thrown by onError itself. The container operators do
 * nothing when the receiver is null.
 */
package com.fenlenor.extensions

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.fenlenor.log.Logger
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.internal.disposables.DisposableContainer

/**
 * Emits at most the first item and then completes; an empty source completes with no items.
 */
inline fun <T> Observable<T>.takeOnce(): Observable<T> = take(1)

inline fun <T> Flowable<T>.takeOnce(): Flowable<T> = take(1)

/**
 * Completes only on a detach event, so a view already detached at subscribe time waits until it is
 * attached and detached again.
 */
private fun View.detached(): Completable = Completable.create { emitter ->
    val listener = object : View.OnAttachStateChangeListener {
        override fun onViewDetachedFromWindow(v: View) {
            emitter.onComplete()
        }
        override fun onViewAttachedToWindow(v: View) {
            // no-op
        }
    }
    addOnAttachStateChangeListener(listener)
    // Removes the listener when the subscription is disposed, so a disposed stream does not keep a
    // listener on the view.
    emitter.setCancellable { removeOnAttachStateChangeListener(listener) }
}

/**
 * In RxJava 2, takeUntil stops when the other source completes, so the empty lifecycle signal is
 * enough to end this stream.
 */
fun <T : Any> Observable<T>.bindLifecycle(owner: LifecycleOwner,
                                          event: Lifecycle.Event = Lifecycle.Event.ON_DESTROY)
: Observable<T> = takeUntil(owner.lifecycleEventCompletable(event).toObservable<Unit>())

fun <T : Any> Observable<T>.bindLifecycle(view: View)
: Observable<T> = takeUntil(view.detached().toObservable<Unit>())

fun <T : Any> Flowable<T>.bindLifecycle(owner: LifecycleOwner,
                                        event: Lifecycle.Event = Lifecycle.Event.ON_DESTROY)
: Flowable<T> = takeUntil(owner.lifecycleEventCompletable(event).toFlowable<Unit>())

fun <T : Any> Flowable<T>.bindLifecycle(view: View)
: Flowable<T> = takeUntil(view.detached().toFlowable<Unit>())

/**
 * Single.takeUntil ends the Single with a CancellationException when the other source succeeds, so
 * callers see an error rather than a quiet end.
 */
fun <T : Any> Single<T>.bindLifecycle(owner: LifecycleOwner,
                                      event: Lifecycle.Event = Lifecycle.Event.ON_DESTROY)
: Single<T> = takeUntil(owner.lifecycleEventSingle(event))

fun <T : Any> Single<T>.bindLifecycle(view: View)
: Single<T> = takeUntil(view.detached().toSingleDefault(Unit))

fun <T : Any> Maybe<T>.bindLifecycle(owner: LifecycleOwner,
                                     event: Lifecycle.Event = Lifecycle.Event.ON_DESTROY)
: Maybe<T> = takeUntil(owner.lifecycleEventCompletable(event).toMaybe<Unit>())

fun <T : Any> Maybe<T>.bindLifecycle(view: View)
: Maybe<T> = takeUntil(view.detached().toMaybe<Unit>())

fun Completable.bindLifecycle(owner: LifecycleOwner,
                              event: Lifecycle.Event = Lifecycle.Event.ON_DESTROY)
: Completable = takeUntil(owner.lifecycleEventCompletable(event))

fun Completable.bindLifecycle(view: View): Completable = takeUntil(view.detached())

/**
 * Default error handler used by every safeSubscribe overload.
 */
private val defaultOnError = { e: Throwable -> Logger.printThrowable(e) }

/**
 * Because the returned lambda never rethrows, a failing item does not end the subscription, and
 * later items are still delivered.
 */
private inline fun <T> wrapOnNext(noinline onError: (Throwable) -> Unit,
                                  crossinline onNext: (T) -> Unit = {}) = { t: T ->
    try {
        onNext(t)
    } catch (e: Throwable) {
        onError(e)
    }
}

/**
 * Stops an exception thrown inside the handler from reaching RxJava's global error handler.
 */
private inline fun wrapOnError(noinline onError: (Throwable) -> Unit): (Throwable) -> Unit = { e ->
    try {
        onError(e)
    } catch (error: Throwable) {
        Logger.printThrowable(error)
    }
}

private inline fun wrapOnComplete(noinline onError: (Throwable) -> Unit,
                                  crossinline onComplete: () -> Unit) = {
    try {
        onComplete()
    } catch (e: Throwable) {
        onError(e)
    }
}

fun <T : Any> Observable<T>.safeSubscribe(onError: (Throwable) -> Unit = defaultOnError,
                                          onNext: (T) -> Unit = {}): Disposable
        = subscribe(wrapOnNext(onError, onNext), wrapOnError(onError))

fun <T : Any> Flowable<T>.safeSubscribe(onError: (Throwable) -> Unit = defaultOnError,
                                        onNext: (T) -> Unit = {}): Disposable
        = subscribe(wrapOnNext(onError, onNext), wrapOnError(onError))

/**
 * The item wrapper acts as the success consumer here; for Maybe, completing without a value calls
 * neither callback.
 */
fun <T : Any> Single<T>.safeSubscribe(onError: (Throwable) -> Unit = defaultOnError,
                                      onNext: (T) -> Unit = {}): Disposable
        = subscribe(wrapOnNext(onError, onNext), wrapOnError(onError))

fun <T : Any> Maybe<T>.safeSubscribe(onError: (Throwable) -> Unit = defaultOnError,
                                     onNext: (T) -> Unit = {}): Disposable
        = subscribe(wrapOnNext(onError, onNext), wrapOnError(onError))

fun Completable.safeSubscribe(onError: (Throwable) -> Unit = defaultOnError,
                              onComplete: () -> Unit = {}): Disposable
        = subscribe(wrapOnComplete(onError, onComplete), wrapOnError(onError))

/**
 * Skips null and already disposed disposables, so it can be called repeatedly.
 */
fun Disposable?.safeDispose() {
    if (this != null && !isDisposed) dispose()
}

/**
 * With a null receiver the disposable is neither added nor disposed, so the caller stays
 * responsible for it.
 */
operator fun DisposableContainer?.plusAssign(disposable: Disposable) {
    this?.add(disposable)
}

/**
 * Returns Unit and removes in place, so this acts like minusAssign.
 */
operator fun DisposableContainer?.minus(disposable: Disposable) {
    this?.remove(disposable)
}

operator fun DisposableContainer?.minusAssign(disposable: Disposable) {
    this?.remove(disposable)
}

/** Observe LiveData as a LiveDataObservable. */
fun <T> LiveData<T>.rx(owner: LifecycleOwner? = null,
                       nullCallback: ((T) -> Unit) -> Unit = {  })
: Observable<T> = LiveDataObservable(owner, this, nullCallback)
