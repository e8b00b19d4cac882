/*
 * One shared long-click listener sends a pooled LongClickEvent to the emitter registered for the
 * pressed view.
 */
package com.fenlenor.android.mvi

import android.view.View
import io.reactivex.Emitter

internal object LongClickListener: View.OnLongClickListener
    , EmitterMapper<LongClickEvent> by DefaultEmitterMapper()
    , Listener<View, LongClickEvent> {
    override fun addListener(v: View, emitter: Emitter<LongClickEvent>) {
        setEmitter(v, emitter)
        v.setOnLongClickListener(this)
    }

    override fun removeListener(v: View) {
        removeEmitter(v)
        v.setOnLongClickListener(null)
    }

    override fun onLongClick(v: View): Boolean {
        onNext(v, LongClickEvent.create(v))
        // Returning true marks the long click as consumed, so the view skips its context menu and
        // the click that would follow.
        return true
    }
}
