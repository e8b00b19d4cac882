/*
 * Copies the bound boolean straight into the view's enabled flag.
 */
package com.fenlenor.dataBinding

import android.view.View

object EnabledViewSetter : (View, Boolean) -> Unit {
    override fun invoke(view: View, enabled: Boolean) {
        view.isEnabled = enabled
    }

}
