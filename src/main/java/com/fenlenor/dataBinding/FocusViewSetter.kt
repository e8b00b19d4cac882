/*
 * Applies a Boolean to a view: true requests focus and false clears it.
 */
package com.fenlenor.dataBinding

import android.view.View

internal object FocusViewSetter : (View, Boolean) -> Unit {
    override fun invoke(view: View, focused: Boolean) {
        if (focused) view.requestFocus() else view.clearFocus()
    }
}
