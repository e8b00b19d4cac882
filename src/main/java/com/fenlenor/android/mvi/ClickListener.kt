/*
 * One shared click listener forwards each registered view's clicks, as new ClickEvent objects, to
 * whatever emitter is currently bound to that view.
 */
package com.fenlenor.android.mvi

import android.view.View
import io.reactivex.Emitter

internal object ClickListener: View.OnClickListener
    , EmitterMapper<ClickEvent> by DefaultEmitterMapper()
    , Listener<View, ClickEvent> {
    override fun addListener(v: View, emitter: Emitter<ClickEvent>) {
        // Binding first also completes any earlier emitter for this view.
        setEmitter(v, emitter)
        v.setOnClickListener(this)
    }

    override fun removeListener(v: View) {
        removeEmitter(v)
        v.setOnClickListener(null)
    }

    override fun onClick(v: View) {
        onNext(v, ClickEvent.create(v))
    }
}
