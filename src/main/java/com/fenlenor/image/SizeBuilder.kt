package com.fenlenor.image

import android.graphics.drawable.GradientDrawable

/**
 * The shape's intrinsic size; -1 leaves a side without one.
 */
class SizeBuilder : AttributeBuilder {
    var width = -1
    var height = -1

    override fun build(drawable: GradientDrawable) {
        drawable.setSize(width, height)
    }
}
