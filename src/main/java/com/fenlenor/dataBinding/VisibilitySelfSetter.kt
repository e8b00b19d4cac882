/*
 * Sets a view's visibility, skipping the write when it already matches.
 */
package com.fenlenor.dataBinding

import android.view.View

internal object VisibilitySelfSetter : (View, Int) -> Unit by { view, visibility -> view.run {
    if (this.visibility != visibility) this.visibility = visibility
} }
