/*
 * Maps each gradient type to its matching GradientDrawable constant.
 */
package com.fenlenor.image

import android.graphics.drawable.GradientDrawable

enum class GradientType(val value: Int) {
    LINEAR(GradientDrawable.LINEAR_GRADIENT),
    RADIAL(GradientDrawable.RADIAL_GRADIENT),
    SWEEP(GradientDrawable.SWEEP_GRADIENT)
}
