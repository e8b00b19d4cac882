/*
 * Passes a line-drawing call, with start x and y, end x and y and the paint, straight to the held
 * canvas.
 */
package com.fenlenor.ui.chart

import android.graphics.Canvas
import android.graphics.Paint

internal class ChartLineViewDrawXAxisDrawLineReference(
    private val canvas: Canvas,
) : (Float, Float, Float, Float, Paint) -> Unit {
    override fun invoke(p0: Float, p1: Float, p2: Float, p3: Float, p4: Paint) {
        canvas.drawLine(p0, p1, p2, p3, p4)
    }

}
