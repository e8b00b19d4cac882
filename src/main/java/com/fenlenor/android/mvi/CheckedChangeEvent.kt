/*
 * Event for a compound button's checked change, holding the button and its new state under the
 * "checked" argument, which reads as false when unset.
 */
package com.fenlenor.android.mvi

import android.widget.CompoundButton

class CheckedChangeEvent : ViewEvent() {
  companion object {
    fun create(view: CompoundButton, checked: Boolean): CheckedChangeEvent {
      return obtain(CheckedChangeEvent::class.java).apply {
        setView(view)
        setChecked(checked)
      }
    }
  }

  fun setChecked(checked: Boolean): CheckedChangeEvent = apply { setArg("checked", checked) }

  val isChecked: Boolean
    get() = getArg("checked", false)
}
