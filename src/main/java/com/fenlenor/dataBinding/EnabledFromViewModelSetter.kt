/*
 * Applies the given Boolean to the view's enabled flag on every call.
 */
package com.fenlenor.dataBinding

import android.view.View

object EnabledFromViewModelSetter : (View, Boolean) -> Unit {
    override fun invoke(view: View, enabled: Boolean) {
        view.isEnabled = enabled
    }
}
