/*
 * Applies the base shape settings first, then the corner radii.
 */
package com.fenlenor.image

import android.graphics.drawable.GradientDrawable

class RadiusShapeBuilder : ShapeBuilder() {

    val radiusBuilder = RadiusBuilder()

    override fun build(drawable: GradientDrawable) {
        super.build(drawable)
        radiusBuilder.build(drawable)
    }
}
