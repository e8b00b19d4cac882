/*
 * Writes visibility only when it differs from the current value.
 */
package com.fenlenor.dataBinding

import android.view.View

internal object VisibilityBinderSetter : (View, Int) -> Unit by { view, visibility -> view.run { if (this.visibility != visibility) this.visibility = visibility } }
