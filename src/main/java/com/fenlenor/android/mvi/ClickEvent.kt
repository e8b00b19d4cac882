/*
 * Event that carries only the clicked view, with no extra arguments.
 */
package com.fenlenor.android.mvi

import android.view.View

class ClickEvent : ViewEvent() {
  companion object {
    fun create(view: View): ClickEvent {
      return obtain(ClickEvent::class.java).apply {
        setView(view)
      }
    }
  }
}
