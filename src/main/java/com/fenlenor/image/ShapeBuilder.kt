/*
 * Applies stroke, size, padding and gradient settings from four sub-builders to one
 * GradientDrawable in that order, then sets its fill.
 */
package com.fenlenor.image

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.os.Build

/**
 * 创建一个GradientDrawable。
 */
open class ShapeBuilder : AttributeBuilder {

    val stroke = StrokeBuilder()

    val size = SizeBuilder()

    val padding = PaddingBuilder()

    val gradient = GradientBuilder()

    var colorStateList: ColorStateList? = null

    /**
     * shape的背景颜色，不使用[colorStateList]
     */
    var color = Int.MAX_VALUE

    override fun build(drawable: GradientDrawable) {
        stroke.build(drawable)
        size.build(drawable)
        padding.build(drawable)
        gradient.build(drawable)

        // Int.MAX_VALUE means color was never set, so setColor is skipped; on API 21+ a non-null
        // colorStateList wins and color is ignored, and below 21 color is the fallback.
        if (colorStateList != null) {
            if (Build.VERSION.SDK_INT >= 21) {
                drawable.color = colorStateList
            } else if (color != Int.MAX_VALUE) {
                drawable.setColor(color)
            }
        } else if (color != Int.MAX_VALUE) {
            drawable.setColor(color)
        }
    }
}
