/*
 * Replaces a TextView's text only when its string differs from the new value; for an EditText it
 * then moves the cursor to the end.
 */
package com.fenlenor.dataBinding

import android.widget.EditText
import android.widget.TextView

object TextPropertySetter : (TextView, CharSequence) -> Unit {

    override fun invoke(view: TextView, attr: CharSequence) {

        val oldText = view.text?.toString() ?: ""
        if (oldText != attr) {
            view.text = attr
            if (view is EditText) {
                view.setSelection(attr.length)
            }
        }

    }

}
