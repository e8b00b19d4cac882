/*
 * Bridges CompoundButton checked changes into CheckedChangeEvent emissions. One shared listener
 * object serves every button, and a delegate keeps one emitter per view.
 */
package com.fenlenor.android.mvi

import android.view.View
import android.widget.CompoundButton
import io.reactivex.Emitter

object CheckedChangeListener : CompoundButton.OnCheckedChangeListener, EmitterMapper<CheckedChangeEvent>,
  Listener<CompoundButton, CheckedChangeEvent> {
  private val delegate = DefaultEmitterMapper<CheckedChangeEvent>()

  override fun addListener(v: CompoundButton, emitter: Emitter<CheckedChangeEvent>) {
    // A button keeps only one checked-change listener, so setting this replaces any other, and
    // removeListener clears it to null.
    setEmitter(v, emitter)
    v.setOnCheckedChangeListener(this)
  }

  override fun removeListener(v: CompoundButton) {
    removeEmitter(v)
    v.setOnCheckedChangeListener(null)
  }

  override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
    onNext(buttonView, CheckedChangeEvent.create(buttonView, isChecked))
  }

  override fun onNext(v: View, event: CheckedChangeEvent) {
    delegate.onNext(v, event)
  }

  override fun removeEmitter(v: View) {
    delegate.removeEmitter(v)
  }

  override fun setEmitter(v: View, emitter: Emitter<CheckedChangeEvent>) {
    delegate.setEmitter(v, emitter)
  }
}
