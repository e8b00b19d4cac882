/*
 * Requests focus on the view for true and clears it for false.
 */
package com.fenlenor.dataBinding

import android.view.View

object FocusPropertySetter : (View, Boolean) -> Unit {
    override fun invoke(view: View, hasFocus: Boolean) {
        if (hasFocus) view.requestFocus()
        else view.clearFocus()
    }
}
