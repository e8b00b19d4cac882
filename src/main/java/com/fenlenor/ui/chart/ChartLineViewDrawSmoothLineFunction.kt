/*
 * Starts the path at the first point, then borrows a scratch PointF from the view's pool for the
 * inner function, which adds the interpolated segments and draws the path. The step gives the
 * parameter increment for each segment.
 */
package com.fenlenor.ui.chart

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF

internal class ChartLineViewDrawSmoothLineFunction(
    private val view: ChartLineView,
    val pointFList: List<PointF>,
    val interpolatedPosition: (PointF, PointF, PointF, PointF, Float, PointF) -> Unit,
    val step: Float,
    val canvas: Canvas,
    val mPaint: Paint,
) : (Path) -> Unit {
    override fun invoke(mPath: Path) {
        val start = pointFList.first()
        mPath.moveTo(start.x, start.y)
        val length = pointFList.size
        view.pointFPool.use(ChartLineViewDrawSmoothLineInnerFunction(this, length, mPath))
    }

}
