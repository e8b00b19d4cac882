/*
 * Changes the view's visibility only if the new value differs.
 */
package com.fenlenor.dataBinding

import android.view.View

internal object VisibilitySetter : (View, Int) -> Unit by { view, visibility -> view.run {
    if (this.visibility != visibility) this.visibility = visibility
} }
