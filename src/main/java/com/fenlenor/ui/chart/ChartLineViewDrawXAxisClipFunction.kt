/*
 * Clips the canvas to the label band under the chart. The band starts paddingText below the chart
 * bottom and is one text height tall. It is widened on both sides by the widest x label, so labels
 * at the chart edges are not cut off.
 */
package com.fenlenor.ui.chart

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

import com.fenlenor.extensions.textHeight

internal class ChartLineViewDrawXAxisClipFunction(
    private val chartRectF: RectF,
    private val drawInfo: ChartLineView.DrawInfo,
    private val cfg: ChartLineView.ChartConfig,
    private val mPaint: Paint,
    private val canvas: Canvas,
) : (RectF) -> Unit {
    override fun invoke(rectF: RectF) {
        rectF.left = chartRectF.left - drawInfo.xDataMaxWidth
        rectF.right = chartRectF.right + drawInfo.xDataMaxWidth
        rectF.top = chartRectF.bottom + cfg.xAxisInfo.paddingText
        rectF.bottom = rectF.top + mPaint.textHeight()
        canvas.clipRect(rectF)
    }

}
