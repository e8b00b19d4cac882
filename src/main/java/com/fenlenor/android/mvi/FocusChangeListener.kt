/*
 * One shared focus listener turns each focus change on a registered view into a pooled
 * FocusChangedEvent that carries the new focus state, and sends it to that view's emitter.
 */
package com.fenlenor.android.mvi

import android.view.View
import io.reactivex.Emitter

internal object FocusChangeListener: View.OnFocusChangeListener
    , EmitterMapper<FocusChangedEvent> by DefaultEmitterMapper()
    , Listener<View, FocusChangedEvent> {
    override fun addListener(v: View, emitter: Emitter<FocusChangedEvent>) {
        setEmitter(v, emitter)
        v.onFocusChangeListener = this
    }

    override fun removeListener(v: View) {
        // This completes the view's emitter.
        removeEmitter(v)
        v.onFocusChangeListener = null
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        onNext(v, FocusChangedEvent.create(v, hasFocus))
    }
}
