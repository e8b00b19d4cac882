/*
 * Pooled view event holding a view and its text under the "text" arg; the text property reads an
 * empty string if none was set.
 */
package com.fenlenor.android.mvi

import android.view.View

/**
 * View event carrying the changed text of a view.
 */
class TextChangedEvent : ViewEvent() {

    companion object {

        fun create(view: View, text: CharSequence): TextChangedEvent {
            return obtain(TextChangedEvent::class.java).apply {
                setView(view)
                setText(text)
            }
        }
    }

    fun setText(text: CharSequence): TextChangedEvent {
        setArg("text", text)
        return this
    }

    val text: CharSequence
        get() = getArg("text", "")
}
