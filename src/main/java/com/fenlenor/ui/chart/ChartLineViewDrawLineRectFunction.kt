/*
 * Writes each point's value as text, centered in a box one column wide that sits just above the
 * point. The box moves right one column per entry until its left edge passes the chart's right
 * edge or the data runs out. The walk starts again from firstIndex on the shared index counter.
 */
package com.fenlenor.ui.chart

import android.graphics.Paint
import android.graphics.RectF

import com.fenlenor.extensions.drawTextInRectF
import com.fenlenor.extensions.textHeight
import com.fenlenor.extensions.TextAlign

import kotlin.jvm.internal.Ref

internal class ChartLineViewDrawLineRectFunction(
    private val drawLine: ChartLineViewDrawLineFunction,
    private val mPaint: Paint,
    private val index: Ref.IntRef,
    private val firstIndex: Int,
    private val dataLineInfo: DataLineInfo,
    private val lineIndex: Int,
) : (RectF) -> Unit {
    override fun invoke(rectF: RectF) {
        // The first box is centered horizontally on the first point, so it spans half a column on
        // each side of it.
        rectF.left = drawLine.pointFList[0].x - drawLine.drawInfo.xAxisWidth / 2
        rectF.right = rectF.left + drawLine.drawInfo.xAxisWidth
        rectF.top = drawLine.pointFList[0].y - mPaint.textHeight() / 2 - 5f
        rectF.bottom = rectF.top + mPaint.textHeight()
        index.element = firstIndex
        while (!(rectF.left >= drawLine.chartRectF.right) && index.element <= drawLine.drawInfo.dataArray.size - 1) {
            // Moves the box only vertically, so its centre sits 5 px above this point's y,
            // following the line up and down.
            rectF.offset(0f,
                drawLine.pointFList[index.element - firstIndex].y - 5f - rectF.centerY())
            val text: String = dataLineInfo.textInfo.toString.invoke(drawLine.drawInfo.dataArray[index.element].yValues[lineIndex])
            drawLine.canvas.drawTextInRectF(text, rectF, mPaint, TextAlign.CENTER, TextAlign.CENTER)
            index.element++
            rectF.offset(drawLine.drawInfo.xAxisWidth, 0f)
        }
    }

}
