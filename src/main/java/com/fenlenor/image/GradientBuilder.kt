/*
 * Copies gradient settings onto a GradientDrawable in order: type, center, radius when not NaN,
 * orientation, then whichever colors were set.
 */
package com.fenlenor.image

import android.graphics.drawable.GradientDrawable

class GradientBuilder : AttributeBuilder {
    var orientation = GradientDrawable.Orientation.TOP_BOTTOM
    var centerX = 0.5f
    var centerY = 0.5f
    var startColor = Int.MAX_VALUE
    var centerColor = Int.MAX_VALUE
    var endColor = Int.MAX_VALUE
    var gradientRadius = Float.NaN
    var type = GradientType.LINEAR

    override fun build(drawable: GradientDrawable) {
        drawable.gradientType = type.value
        drawable.setGradientCenter(centerX, centerY)
        ifNotNaN(gradientRadius) { drawable.gradientRadius = gradientRadius }
        drawable.orientation = orientation
        // Int.MAX_VALUE marks an unset color and is dropped; one remaining color gives a solid
        // fill, two or more form the gradient, none leaves colors unchanged.
        listOf(startColor, centerColor, endColor).filter { it != Int.MAX_VALUE }.toIntArray().let {
            when {
                it.size == 1 -> drawable.setColor(it[0])
                it.size >= 2 -> drawable.colors = it
            }
        }
    }
}
