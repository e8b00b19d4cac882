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
    }
) {
    fun newBuilder(setMethod: (TextInfo) -> Unit): TextInfoBuilder {
        return TextInfoBuilder(setMethod, this)
    }
}
