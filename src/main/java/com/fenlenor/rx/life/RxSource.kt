/*
 * Base for the lifecycle-bound sources. T is the observer type, and subclasses use the stored
 * lifecycle, dispose event and strategy to wrap observers in subscribeActual.
 */
package com.fenlenor.rx.life

import androidx.lifecycle.Lifecycle

import io.reactivex.disposables.Disposable

abstract class RxSource<T>(
    protected val lifecycle: Lifecycle,
    protected val disposeEvent: Lifecycle.Event,
    protected val lifecycleStrategy: LifecycleStrategy
){
    abstract fun subscribe()  : Disposable

    abstract fun subscribe(observer: T)

    protected abstract fun subscribeActual(downStream: T)
}
