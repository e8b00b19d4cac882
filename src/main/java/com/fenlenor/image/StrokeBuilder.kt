/*
 * Applies one stroke to a GradientDrawable. setStroke is always called, so untouched defaults give
 * width 0 and colour 0, and dash values of 0 draw a solid line.
 */
package com.fenlenor.image

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.os.Build

class StrokeBuilder : AttributeBuilder {

    var width = 0
    var color = 0
    var colorStateList: ColorStateList? = null
    var dashWidth = 0.0f
    var dashGap = 0.0f

    override fun build(drawable: GradientDrawable) {
        if (colorStateList != null) {
            if (Build.VERSION.SDK_INT >= 21) {
                drawable.setStroke(width, colorStateList, dashWidth, dashGap)
            } else {
                // 如果 SDK < 21 使用 color
                drawable.setStroke(width, color, dashWidth, dashGap)
            }
        } else {
            drawable.setStroke(width, color, dashWidth, dashGap)
        }
    }
}
