/*
 * Base class for a view-producing component that uses its owner's lifecycle and forwards events to
 * an attached EventHandler. Events pass through dispatchEvent, which gives them to the handler and
 * then recycles them. The handler is dropped on ON_DESTROY.
 */
package com.fenlenor.android.mvi

import android.content.Context
import android.view.View
import androidx.annotation.CallSuper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.fenlenor.rx.life.LifeObservable
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

abstract class Widget(private val owner: LifecycleOwner) : LifecycleOwner {
    private var eventHandler: EventHandler? = null

    init {
        // Detaching goes through the overridable method, so subclasses such as WidgetGroup also
        // clear their children.
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                detachEventHandler()
            }
        })
    }

    abstract fun createView(ctx: Context): View

    override fun getLifecycle() = owner.lifecycle

    @CallSuper
    open fun attachEventHandler(eventHandler: EventHandler) {
        this.eventHandler = eventHandler
    }

    @CallSuper
    open fun detachEventHandler() {
        this.eventHandler = null
    }

    protected fun dispatchEvent(event: Event) {
        eventHandler?.handleEvent(event)

        // Recycling happens even with no handler attached, so handlers must not keep the event
        // after handleEvent returns.
        event.recycle()
    }

    protected fun <E : Event> Observable<E>.dispatchEvent(): Disposable =
        this.subscribe { event -> dispatchEvent(event) }

    protected fun <E : Event> LifeObservable<E>.dispatchEvent(): Disposable =
        this.subscribe { event -> dispatchEvent(event) }
}
