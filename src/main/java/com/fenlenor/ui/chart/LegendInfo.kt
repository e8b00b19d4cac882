/*
 * Immutable legend settings, where position takes one of the companion constants; newBuilder
 * starts a LegendInfoBuilder from these values and the given callback.
 */
package com.fenlenor.ui.chart

data class LegendInfo(
    val enabled: Boolean = false,
    val position: Int = POSITION_BOTTOM,
    val textInfo: TextInfo = TextInfo(),
    val padding: Float = 5f
) {
    companion object {
        const val POSITION_TOP = 0
        const val POSITION_RIGHT = 1
        const val POSITION_BOTTOM = 2
    }

    fun newBuilder(setMethod: (LegendInfo) -> Unit): LegendInfoBuilder {
        return LegendInfoBuilder(setMethod, this)
    }
}
