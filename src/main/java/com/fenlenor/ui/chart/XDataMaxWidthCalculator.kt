/*
 * Stores in drawInfo.xDataMaxWidth the widest x label among dataArray entries from index.element
 * through lastIndex inclusive, measured at the x-axis text size.
 */
package com.fenlenor.ui.chart

import android.graphics.Paint
import com.fenlenor.extensions.textWidth
import kotlin.jvm.internal.Ref

internal class XDataMaxWidthCalculator(
    private val cfg: ChartLineView.ChartConfig,
    private val drawInfo: ChartLineView.DrawInfo,
    private val index: Ref.IntRef,
    private val lastIndex: Int
) : (Paint) -> Unit {
    override fun invoke(mPaint: Paint) {
        mPaint.textSize = cfg.xAxisInfo.textInfo.size
        // If index.element exceeds lastIndex, the range is empty and the width falls back to 10f.
        drawInfo.xDataMaxWidth = (index.element..lastIndex)
            .map { drawInfo.dataArray[it] }
            .map { mPaint.textWidth(it.xValue) }
            .max() ?: 10f
    }
}
