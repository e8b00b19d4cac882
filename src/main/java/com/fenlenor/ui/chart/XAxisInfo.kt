/*
 * Holds immutable settings for a chart's x axis, covering the axis line, tick text, an optional
 * label and the grid, each with a default value.
 */
package com.fenlenor.ui.chart

data class XAxisInfo(
    val enabled: Boolean = true,
    val axisLineInfo: LineInfo = LineInfo(),
    val space: Float = 20f,
    val length: Int = -1,
    val enabledText: Boolean = true,
    val paddingText: Float = 5f,
    val textInfo: TextInfo = TextInfo(),
    val enabledLabel: Boolean = false,
    val label: String = "",
    val paddingLabel: Float = 5f,
    val labelInfo: TextInfo = TextInfo(),
    val enabledGrid: Boolean = false,
    val gridLineInfo: LineInfo = LineInfo()
) {
    /**
     * True only when the flag is set and the label has a non-whitespace character, so a label of "
     * " stays off even with enabledLabel true.
     */
    val isEnabledLabel: Boolean get() {
        return enabledLabel && label.isNotBlank()
    }

    /**
     * Pairs this instance with setMethod in a new XAxisInfoBuilder.
     */
    fun newBuilder(setMethod: (XAxisInfo) -> Unit): XAxisInfoBuilder {
        return XAxisInfoBuilder(setMethod, this)
    }
}
