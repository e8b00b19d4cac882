/*
 * Applies corner rounding to a GradientDrawable: one uniform radius, or per-corner radii as soon
 * as any corner is set.
 */
package com.fenlenor.image

import android.graphics.drawable.GradientDrawable

class RadiusBuilder : AttributeBuilder {
    var radius = 0F
    var topLeftRadius = Float.NaN
    var topRightRadius = Float.NaN
    var bottomLeftRadius = Float.NaN
    var bottomRightRadius = Float.NaN

    override fun build(drawable: GradientDrawable) {
        // Eight values, an x/y pair per corner in the order top-left, top-right, bottom-right,
        // bottom-left; unset corners keep radius.
        val radii = FloatArray(8) { radius }
        var cornerFlag = false
        ifNotNaN(topLeftRadius) { radii[0] = topLeftRadius;radii[1] = topLeftRadius;cornerFlag = true }
        ifNotNaN(topRightRadius) { radii[2] = topRightRadius;radii[3] = topRightRadius;cornerFlag = true }
        ifNotNaN(bottomRightRadius) { radii[4] = bottomRightRadius;radii[5] = bottomRightRadius;cornerFlag = true }
        ifNotNaN(bottomLeftRadius) { radii[6] = bottomLeftRadius;radii[7] = bottomLeftRadius;cornerFlag = true }
        // For example, radius 4 with topLeft 10 gives 10,10,4,4,4,4,4,4.
        if (cornerFlag) drawable.cornerRadii = radii else drawable.cornerRadius = radius
    }
}
