/*
 * Builds a path that starts at the first point and joins each later point with a straight segment,
 * then strokes it. It needs at least one point, since first() throws on an empty list.
 */
package com.fenlenor.ui.chart

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF

internal class ChartLineViewDrawPolylineFunction(
    private val pointFList: List<PointF>,
    private val canvas: Canvas,
    private val mPaint: Paint,
) : (Path) -> Unit {
    override fun invoke(mPath: Path) {
        val start = pointFList.first()
        mPath.moveTo(start.x, start.y)

        val rest = pointFList.drop(1)
        rest.forEach { mPath.lineTo(it.x, it.y) }

        canvas.drawPath(mPath, mPaint)
    }

}
