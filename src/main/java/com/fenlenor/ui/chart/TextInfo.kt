package com.fenlenor.ui.chart

import android.graphics.Color

/**
 * toString is a function field, so it takes part in equals and copy like the other fields.
 */
data class TextInfo(
    val color: Int = Color.BLACK,
    val size: Float = 5f,
    val toString: (Any) -> String = {
        it.toString()
    },
    // Axis values are shown multiplied by 10^decimals, rounded to precision decimal places.
    val decimals: Int = 0,
    val precision: Int = 0
) {
    fun newBuilder(setMethod: (TextInfo) -> Unit): TextInfoBuilder {
        return TextInfoBuilder(setMethod, this)
    }
}
