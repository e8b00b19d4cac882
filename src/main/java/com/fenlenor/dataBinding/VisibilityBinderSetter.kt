package com.fenlenor.dataBinding

import android.view.View

/**
 * Assigns visibility only when it differs from the current value.
 */
internal object VisibilityBinderSetter : View.(Int) -> Unit by { visibility -> if (this.visibility != visibility) this.visibility = visibility }
