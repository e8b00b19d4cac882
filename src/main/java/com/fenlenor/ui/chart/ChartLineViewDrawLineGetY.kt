/*
 * Maps a data value to a canvas y, measured upward from the chart bottom at yValuePixel pixels per
 * unit above yAxisMin.
 */
package com.fenlenor.ui.chart

internal class ChartLineViewDrawLineGetY(
    private val drawLine: ChartLineViewDrawLineFunction,
    private val yAxisMin: Float,
    private val yValuePixel: Float,
) : (Float) -> Float {
    override fun invoke(f: Float): Float = drawLine.chartRectF.bottom - (f - yAxisMin) * yValuePixel
}
