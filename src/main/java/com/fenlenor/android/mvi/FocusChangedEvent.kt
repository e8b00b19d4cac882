/*
 * A pooled view event that also records whether the view gained or lost focus, stored under the
 * focused argument.
 */
package com.fenlenor.android.mvi

import android.view.View

class FocusChangedEvent: ViewEvent() {
    companion object {
        fun create(view: View, focused: Boolean): FocusChangedEvent {
            return obtain(FocusChangedEvent::class.java).also {
                it.setView(view)
                it.setFocused(focused)
            }
        }
    }


    fun setFocused(focused: Boolean): FocusChangedEvent {
        setArg("focused", focused)
        return this
    }

    fun isFocused(): Boolean {
        // Reads false when the flag was never set.
        return getArg("focused", false)
    }
}
