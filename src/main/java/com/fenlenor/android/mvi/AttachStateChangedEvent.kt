/*
 * Event that holds a view and whether it is attached to a window, stored under the "attached"
 * argument; it reads as false when unset.
 */
package com.fenlenor.android.mvi

import android.view.View

class AttachStateChangedEvent : ViewEvent() {
  companion object {
    fun create(view: View, attached: Boolean): AttachStateChangedEvent {
      return obtain(AttachStateChangedEvent::class.java).apply {
        setView(view)
        setAttached(attached)
      }
    }
  }

  fun setAttached(attached: Boolean): AttachStateChangedEvent = apply { setArg("attached", attached) }

  val isAttached: Boolean
    get() = getArg("attached", false)
}
