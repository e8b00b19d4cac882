/*
 * Adds a sampled curve segment from each point toward the next one, using the point before and the
 * two after as neighbours, then strokes the whole path. A single scratch PointF takes every
 * interpolated position.
 */
package com.fenlenor.ui.chart

import android.graphics.Path
import android.graphics.PointF

import kotlin.math.max
import kotlin.math.min

internal class ChartLineViewDrawSmoothLineInnerFunction(
    private val drawSmoothLine: ChartLineViewDrawSmoothLineFunction,
    private val length: Int,
    private val mPath: Path,
) : (PointF) -> Unit {
    override fun invoke(mPointF: PointF) {
        // Indices are clamped at both ends, so end segments repeat the endpoint. With step 0.25
        // each segment gets samples at t = 0, 0.25, 0.5 and 0.75, and for the last point all
        // neighbours are the same point.
        for (pIndex in 0..length - 1) {
            var t = 0f
            while (!(t >= 1f)) {
                drawSmoothLine.interpolatedPosition(
                    drawSmoothLine.pointFList[max(0, pIndex - 1)],
                    drawSmoothLine.pointFList[pIndex],
                    drawSmoothLine.pointFList[min(pIndex + 1, length - 1)],
                    drawSmoothLine.pointFList[min(pIndex + 2, length - 1)],
                    t, mPointF)
                mPath.lineTo(mPointF.x, mPointF.y)
                t += drawSmoothLine.step
            }
        }
        drawSmoothLine.canvas.drawPath(mPath, drawSmoothLine.mPaint)
    }

}
