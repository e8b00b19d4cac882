package com.fenlenor.image

import android.graphics.drawable.GradientDrawable
import android.os.Build

@DrawableDSL
class PaddingBuilder : AttributeBuilder {
    var left = 0
    var top = 0
    var right = 0
    var bottom = 0

    /**
     * GradientDrawable.setPadding exists only from API 29, so older versions get no padding.
     */
    override fun build(drawable: GradientDrawable) {
        if (Build.VERSION.SDK_INT >= 29) {
            drawable.setPadding(left, top, right, bottom)
        }
    }
}
