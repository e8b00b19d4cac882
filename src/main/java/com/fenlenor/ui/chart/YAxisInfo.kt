/*
 * Holds immutable Y-axis chart settings (axis line, tick text, optional label, grid, value range)
 * and derives label visibility, tick count and BigDecimal bounds from them.
 */
package com.fenlenor.ui.chart

import java.math.BigDecimal
import kotlin.math.ceil

data class YAxisInfo(
    val enabled: Boolean = true,
    val axisLineInfo: LineInfo = LineInfo(),
    val enabledText: Boolean = true,
    val paddingText: Float = 5f,
    val textInfo: TextInfo = TextInfo(),
    val enabledLabel: Boolean = false,
    val label: String = "",
    val paddingLabel: Float = 5f,
    val labelInfo: TextInfo = TextInfo(),
    val enabledGrid: Boolean = false,
    val gridLineInfo: LineInfo = LineInfo(),
    val min: Float = 0f,
    val max: Float = 100f,
    val step: Float = 10f,
) {

    /**
     * A blank or whitespace-only label hides the label even when enabledLabel is true.
     */
    val isEnabledLabel: Boolean get() = enabled && enabledLabel && label.isNotBlank()

    /** Number of axis labels: one per step from min, the last one at max. */
    val count: Int get() = ceil((max - min) / step).toInt() + 1
    /**
     * Float.toBigDecimal goes through the float's decimal string, so 0.1f yields 0.1.
     */
    val minTextValue: BigDecimal get() = min.toBigDecimal()
    val maxTextValue: BigDecimal get() = max.toBigDecimal()

    /**
     * The builder starts from this instance's values.
     */
    fun newBuilder(setMethod: (YAxisInfo) -> Unit): YAxisInfoBuilder {
        return YAxisInfoBuilder(setMethod, this)
    }
}
