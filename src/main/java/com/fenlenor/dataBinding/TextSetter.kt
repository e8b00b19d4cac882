package com.fenlenor.dataBinding

import android.widget.EditText
import android.widget.TextView

// Only touches the view when the text differs; EditText keeps its cursor at the end.
object TextSetter : (TextView, CharSequence) -> Unit {

    /**
     * Null view text compares as empty; an equal value skips setText, which would otherwise fire
     * text watchers again.
     */
    override fun invoke(view: TextView, attr: CharSequence) {

        val oldText = view.text?.toString() ?: ""
        if (oldText != attr) {
            view.text = attr
            if (view is EditText) {
                // attr.length is in range because the text was just set to attr.
                view.setSelection(attr.length)
            }
        }

    }

}
