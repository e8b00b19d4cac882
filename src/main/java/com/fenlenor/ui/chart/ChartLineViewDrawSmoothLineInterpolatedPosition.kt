/*
 * The four weights always add up to 1. At t = 0 only q1 is 1, so the result is point1, and at t =
 * 1 only q2 is 1, giving point2. Segments therefore meet exactly at the data points, while point0
 * and point3 only bend the curve between them.
 */
package com.fenlenor.ui.chart

import android.graphics.PointF

// Catmull-Rom interpolation between point1 and point2 at parameter t, written into pointF.
internal object ChartLineViewDrawSmoothLineInterpolatedPosition : (PointF, PointF, PointF, PointF, Float, PointF) -> Unit {
    override fun invoke(
        point0: PointF,
        point1: PointF,
        point2: PointF,
        point3: PointF,
        t: Float,
        pointF: PointF,
    ) {
        val t2: Float = t * t
        val t3: Float = t * t2
        val q0: Float = -0.5f * t3 + t2 - 0.5f * t
        val q1: Float = 1.5f * t3 - 2.5f * t2 + 1f
        val q2: Float = -1.5f * t3 + 2f * t2 + 0.5f * t
        val q3: Float = 0.5f * t3 - 0.5f * t2
        pointF.x = q0 * point0.x + q1 * point1.x + q2 * point2.x + q3 * point3.x
        pointF.y = q0 * point0.y + q1 * point1.y + q2 * point2.y + q3 * point3.y
    }
}
