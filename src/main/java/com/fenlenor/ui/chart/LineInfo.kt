/*
 * Immutable style of a chart line; newBuilder starts a LineInfoBuilder from these values.
 */
package com.fenlenor.ui.chart

import android.graphics.Color

data class LineInfo(
    val color: Int = Color.GRAY,
    val width: Float = 1f,
    val smooth: Boolean = false,
    val smoothRate: Int = 10
) {
    fun newBuilder(setMethod: (LineInfo) -> Unit): LineInfoBuilder {
        return LineInfoBuilder(setMethod,this)
    }
}
