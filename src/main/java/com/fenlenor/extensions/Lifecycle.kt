/*
 * Turns a LifecycleOwner's lifecycle events into RxJava sources. Each create block registers a
 * LifecycleEventObserver when subscribed. It removes that observer through setCancellable when the
 * subscriber disposes or the source terminates, so no observer outlives its subscription. The
 * Observable emits every event. The Completable and Single variants wait for one chosen event.
 * endEvent picks the event that ends the current state, suitable for passing to them.
 */
package com.fenlenor.extensions

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

fun LifecycleOwner.lifecycleEventObservable(): Observable<Lifecycle.Event> {
    return Observable.create { emitter ->
        val lifecycleObserver = LifecycleEventObserver { _, event ->
            if (!emitter.isDisposed) {
                emitter.onNext(event)
            }
        }
        // A newly added observer is brought up to the current state, so subscribing while RESUMED
        // delivers ON_CREATE, ON_START and ON_RESUME straight away.
        lifecycle.addObserver(lifecycleObserver)
        emitter.setCancellable {
            lifecycle.removeObserver(lifecycleObserver)
        }
    }
}

fun LifecycleOwner.lifecycleEventCompletable(event: Lifecycle.Event): Completable {
    return Completable.create { emitter ->
        val lifecycleObserver = LifecycleEventObserver { _, e ->
            if (!emitter.isDisposed && e == event) {
                emitter.onComplete()
            }
        }
        lifecycle.addObserver(lifecycleObserver)
        emitter.setCancellable {
            lifecycle.removeObserver(lifecycleObserver)
        }
    }
}

fun LifecycleOwner.lifecycleEventSingle(event: Lifecycle.Event): Single<Lifecycle.Event> {
    return Single.create { emitter ->
        val lifecycleObserver = LifecycleEventObserver { _, e ->
            if (!emitter.isDisposed && e == event) {
                emitter.onSuccess(e)
            }
        }
        lifecycle.addObserver(lifecycleObserver)
        emitter.setCancellable {
            lifecycle.removeObserver(lifecycleObserver)
        }
    }
}

/**
 * 根据当前生命周期状态，返回与之对应的结束事件
 */
fun LifecycleOwner.endEvent(): Lifecycle.Event {
    val lifecycle = lifecycle
    // Example: in STARTED this returns ON_STOP, the event that undoes the state. DESTROYED has no
    // later event, so it throws instead.
    val event: Lifecycle.Event = when (lifecycle.currentState) {
        Lifecycle.State.INITIALIZED, Lifecycle.State.CREATED -> Lifecycle.Event.ON_DESTROY
        Lifecycle.State.STARTED -> Lifecycle.Event.ON_STOP
        Lifecycle.State.RESUMED -> Lifecycle.Event.ON_PAUSE
        Lifecycle.State.DESTROYED -> throw IllegalArgumentException("$this is destroyed!!")
    }
    return event
}
