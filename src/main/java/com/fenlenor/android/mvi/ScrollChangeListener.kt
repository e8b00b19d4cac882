/*
 * Forwards a View's scroll-position changes to the emitter registered for that view.
 */
package com.fenlenor.android.mvi

import android.view.View

import io.reactivex.Emitter

object ScrollChangeListener : View.OnScrollChangeListener, EmitterMapper<ScrollEvent> by
DefaultEmitterMapper(), Listener<View, ScrollEvent> {
    override fun addListener(v: View, emitter: Emitter<ScrollEvent>) {
        setEmitter(v, emitter)
        v.setOnScrollChangeListener(this)
    }

    override fun removeListener(v: View) {
        removeEmitter(v)
        v.setOnScrollChangeListener(null)
    }

    override fun onScrollChange(
        v: View,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        // Callbacks with no change on either axis are dropped; the event carries the new scrollX
        // and scrollY, not the difference from the old values.
        if (scrollX != oldScrollX || scrollY != oldScrollY)
            onNext(v, ScrollEvent.create(v, scrollX, scrollY))
    }
}
