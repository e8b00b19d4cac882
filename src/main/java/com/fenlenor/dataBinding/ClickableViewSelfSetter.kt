/*
 * Writes the given Boolean straight to the view's clickable flag.
 */
package com.fenlenor.dataBinding

import android.view.View

object ClickableViewSelfSetter : (View, Boolean) -> Unit {
    override fun invoke(view: View, clickable: Boolean) {
        view.isClickable = clickable
    }

}
