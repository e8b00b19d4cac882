/*
 * Turns a view's window attach and detach callbacks into AttachStateChangedEvent emissions. One
 * shared listener object serves every view, and a delegate keeps one emitter per view. Tracking
 * for a view ends when it detaches.
 */
package com.fenlenor.android.mvi

import android.view.View
import io.reactivex.Emitter

object AttachStateChangeListener : View.OnAttachStateChangeListener, EmitterMapper<AttachStateChangedEvent>,
  Listener<View, AttachStateChangedEvent> {
  private val delegate = DefaultEmitterMapper<AttachStateChangedEvent>()

  override fun addListener(v: View, emitter: Emitter<AttachStateChangedEvent>) {
    v.addOnAttachStateChangeListener(this)
    // The attach callback fires only on later changes, so a view already on a window gets its
    // attached=true event here, sent straight to the emitter before it is stored.
    if (v.isAttachedToWindow) {
      emitter.onNext(AttachStateChangedEvent.create(v, true))
    }
    setEmitter(v, emitter)
  }

  override fun removeListener(v: View) {
    v.removeOnAttachStateChangeListener(this)
    removeEmitter(v)
  }

  override fun onViewAttachedToWindow(v: View) {
    onNext(v, AttachStateChangedEvent.create(v, true))
  }

  override fun onViewDetachedFromWindow(v: View) {
    onNext(v, AttachStateChangedEvent.create(v, false))
    // The detach event is sent first, then the view is unregistered, so each subscription sees at
    // most one detach.
    removeListener(v)
  }

  override fun onNext(v: View, event: AttachStateChangedEvent) {
    delegate.onNext(v, event)
  }

  override fun removeEmitter(v: View) {
    delegate.removeEmitter(v)
  }

  override fun setEmitter(v: View, emitter: Emitter<AttachStateChangedEvent>) {
    delegate.setEmitter(v, emitter)
  }
}
