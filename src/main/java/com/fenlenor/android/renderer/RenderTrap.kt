/*
 * Checks whether a view's cached attribute value already equals the given value, and returns early
 * when it does.
 */
package com.fenlenor.android.renderer

import android.view.View
import androidx.lifecycle.LifecycleOwner

class RenderTrap(private val lifecycleOwner: LifecycleOwner) {
    fun setAttributeValue(view: View, attributeName: String, attributeValue: Any) {
        if (ViewAttributeManager.getAttributeValue<Any>(view, attributeName) == attributeValue) {
            return
        }
    }
}
