/*
 * Measures the text height at the legend text size, then runs LegendRectAction with a RectF from
 * view.rectFPool to place and draw the legend.
 */
package com.fenlenor.ui.chart

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import com.fenlenor.extensions.textHeight

internal class LegendPaintBlock(
    val view: ChartLineView,
    val cfg: ChartLineView.ChartConfig,
    val chartRectF: RectF,
    val canvas: Canvas
) : (Paint) -> Unit {
    override fun invoke(mPaint: Paint) {
        mPaint.textSize = cfg.legendInfo.textInfo.size
        val textHeight = mPaint.textHeight()
        view.rectFPool.use(LegendRectAction(this, mPaint, textHeight))
    }
}
