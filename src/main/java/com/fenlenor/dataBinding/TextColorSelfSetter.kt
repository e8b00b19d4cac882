/*
 * Writes the given Int color straight into the TextView's text color.
 */
package com.fenlenor.dataBinding

import android.widget.TextView
import org.jetbrains.anko.textColor

object TextColorSelfSetter: (TextView, Int) -> Unit {
    override fun invoke(view: TextView, attr: Int) {
        view.textColor = attr
    }
}
