/*
 * Applies the base shape settings, then sets ring geometry by writing private fields of the
 * drawable's gradient state through Reflect.
 */
package com.fenlenor.image

import android.graphics.drawable.GradientDrawable
import com.fenlenor.util.Reflect

class RingShapeBuilder : ShapeBuilder() {
    var useLevel = false
    var innerRadius = -1
    var innerRadiusRatio = 3F
    var thickness = -1
    var thicknessRatio = 9F

    override fun build(drawable: GradientDrawable) {
        super.build(drawable)
        val gs = Reflect.on(drawable).field("mGradientState")
        // A non-negative pixel size takes priority; otherwise the ratio is written instead.
        if (innerRadius >= 0) gs.field("mInnerRadius", innerRadius)
        else gs.field("mInnerRadiusRatio", innerRadiusRatio)
        if (thickness >= 0) gs.field("mThickness", thickness)
        else gs.field("mThicknessRatio", thicknessRatio)
        drawable.useLevel = useLevel
        // The state's shape flag also receives useLevel.
        gs.field("mUseLevelForShape", useLevel)
    }
}
