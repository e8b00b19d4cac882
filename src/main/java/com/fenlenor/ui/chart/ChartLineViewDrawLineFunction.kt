/*
 * Draws every configured data line onto the canvas, one line at a time. For each line it turns the
 * visible data entries into pooled points, strokes them as a polyline or a smooth curve, then
 * optionally adds filled circles and value text at those points. The points go into the shared
 * pointFList, which ChartLineViewDrawLineRectFunction reads, and the index counter is passed to it
 * as well. The list is emptied and its points returned to the pool before the next line starts.
 */
package com.fenlenor.ui.chart

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF

import kotlin.jvm.internal.Ref

internal class ChartLineViewDrawLineFunction(
    private val view: ChartLineView,
    private val cfg: ChartLineView.ChartConfig,
    val drawInfo: ChartLineView.DrawInfo,
    val chartRectF: RectF,
    val pointFList: MutableList<PointF>,
    val canvas: Canvas,
) : (Paint) -> Unit {
    override fun invoke(mPaint: Paint) {
        for (i in 0..cfg.dataLineInfos.size - 1) {
            val dataLineInfo = cfg.dataLineInfos[i]
            mPaint.color = dataLineInfo.lineInfo.color
            mPaint.strokeWidth = dataLineInfo.lineInfo.width
            val index = Ref.IntRef()
            index.element = drawInfo.dataArray.indexOf(drawInfo.firstDisplayData)
            var x = chartRectF.left + drawInfo.offset
            // Stepping back one entry starts the line one column left of the chart, so it enters
            // from the edge. For example, with left 0, offset 10 and column width 40, x becomes
            // -30.
            if (index.element > 0) {
                index.element--
                x -= drawInfo.xAxisWidth
            }
            // Remembers where the points start, because pointFList position 0 matches this data
            // index for the circles and the text.
            val circleStart = index.element
            val yAxisInfo = if (dataLineInfo.yLeftAxis) cfg.yLeftAxisInfo else cfg.yRightAxisInfo
            val yAxisMin: Float = yAxisInfo.min
            val yAxisMax = yAxisInfo.max
            val yValueAxisTextRange = view.getYAxisTextRange(yAxisInfo).size
            // Gives pixels per y unit, leaving out one label band of height. For example, a height
            // of 300 with 3 labels and a range of 0..100 gives 200 / 100 = 2 px per unit.
            val yValuePixel = (chartRectF.height() - chartRectF.height() / yValueAxisTextRange) / (yAxisMax - yAxisMin)
            val getY = ChartLineViewDrawLineGetY(this, yAxisMin, yValuePixel)
            // Stops after the last entry or once x reaches one column past the right edge, so the
            // line runs out of the chart on the right.
            while (!(index.element > drawInfo.dataArray.size - 1 || x >= chartRectF.right + drawInfo.xAxisWidth)) {
                val dataInfo = drawInfo.dataArray[index.element]
                val pointF = view.pointFPool.acquire()
                pointF.x = x
                pointF.y = getY(dataInfo.yValues[i])
                pointFList.add(pointF)
                index.element++
                x += drawInfo.xAxisWidth
            }
            // The style is reset for each line because the circle and text steps of the previous
            // line leave the paint filled.
            mPaint.style = Paint.Style.STROKE
            if (dataLineInfo.lineInfo.smooth) {
                view.drawSmoothLine(canvas, pointFList, mPaint, 1f / dataLineInfo.lineInfo.smoothRate)
            } else {
                view.drawPolyline(canvas, pointFList, mPaint)
            }
            if (dataLineInfo.enabledDataPoint && dataLineInfo.dataPointRadius > 0f) {
                mPaint.style = Paint.Style.FILL_AND_STROKE
                mPaint.color = dataLineInfo.lineInfo.color
                index.element = circleStart
                // Walks pointFList by its offset from circleStart and stops at the first circle
                // whose left edge lies at or past the chart's right edge.
                while (!(index.element > drawInfo.dataArray.size - 1 || index.element - circleStart > pointFList.size - 1)) {
                    val pointF = pointFList[index.element - circleStart]
                    if (pointF.x - dataLineInfo.dataPointRadius >= chartRectF.right) {
                        break
                    }
                    canvas.drawCircle(pointF.x, pointF.y, dataLineInfo.dataPointRadius, mPaint)
                    index.element++
                }
            }
            if (dataLineInfo.enabledText) {
                mPaint.style = Paint.Style.FILL
                mPaint.color = dataLineInfo.textInfo.color
                mPaint.textSize = dataLineInfo.textInfo.size
                // This must run before the points are released below, because the rect function
                // reads pointFList and reuses the index counter.
                view.rectFPool.use(
                    ChartLineViewDrawLineRectFunction(
                        this,
                        mPaint,
                        index,
                        circleStart,
                        dataLineInfo,
                        i
                    )
                )
            }
            // The points go back to the pool and the list is cleared so the next line starts with
            // an empty list.
            pointFList.forEach {
                view.pointFPool.release(it)
            }
            pointFList.clear()
        }
    }

}
