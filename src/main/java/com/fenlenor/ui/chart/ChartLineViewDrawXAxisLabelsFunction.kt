/*
 * Writes the x value of each visible entry, centered in a box one column wide below the chart. It
 * starts at the first displayed entry and moves one column to the right for each entry. It stops
 * when the box's left edge reaches the chart's right edge or the entries run out.
 */
package com.fenlenor.ui.chart

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

import com.fenlenor.extensions.drawTextInRectF
import com.fenlenor.extensions.textHeight
import com.fenlenor.extensions.TextAlign

internal class ChartLineViewDrawXAxisLabelsFunction(
    private val chartRectF: RectF,
    private val drawInfo: ChartLineView.DrawInfo,
    private val cfg: ChartLineView.ChartConfig,
    private val mPaint: Paint,
    private val canvas: Canvas,
) : (RectF) -> Unit {
    override fun invoke(rectF: RectF) {
        // The first box is centered on the first column's x. For example, with left 0, width 40
        // and offset 10, it spans -10 to 30. Unlike the line drawing, no earlier entry is drawn.
        rectF.left = chartRectF.left - drawInfo.xAxisWidth / 2 + drawInfo.offset
        rectF.right = rectF.left + drawInfo.xAxisWidth
        rectF.top = chartRectF.bottom + cfg.xAxisInfo.paddingText
        rectF.bottom = rectF.top + mPaint.textHeight()
        var k = drawInfo.dataArray.indexOf(drawInfo.firstDisplayData)
        val size = drawInfo.dataArray.size
        while (!(rectF.left >= chartRectF.right)) {
            if (k >= size) break
            val dataInfo = drawInfo.dataArray[k]
            canvas.drawTextInRectF(dataInfo.xValue, rectF, mPaint, TextAlign.CENTER, TextAlign.CENTER)
            rectF.offset(drawInfo.xAxisWidth, 0f)
            k++
        }
    }

}
