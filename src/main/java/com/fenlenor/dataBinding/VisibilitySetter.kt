package com.fenlenor.dataBinding

import android.view.View

/**
 * Writes only on change, so an equal value makes no setVisibility call.
 */
internal object VisibilitySetter : View.(Int) -> Unit by { visibility ->
    if (this.visibility != visibility) this.visibility = visibility
}
