/*
 * Places the legend box relative to the chart or canvas according to legendInfo.position, then
 * draws a colored square and a name for each data line inside it. The outer rectF is both the
 * legend box and a cursor, since it is shifted after each entry. A second RectF from the same pool
 * holds each name's text area. A position other than 0, 1 or 2 leaves rectF's coordinates as the
 * pool supplied them.
 */
package com.fenlenor.ui.chart

import android.graphics.Paint
import android.graphics.RectF
import com.fenlenor.extensions.TextAlign
import com.fenlenor.extensions.drawTextInRectF
import com.fenlenor.extensions.textWidth

internal class LegendRectAction(
    private val block: LegendPaintBlock,
    private val mPaint: Paint,
    private val textHeight: Float
) : (RectF) -> Unit {
    override fun invoke(rectF: RectF) {
        when (block.cfg.legendInfo.position) {
            // above the chart
            0 -> {
                rectF.right = block.chartRectF.right
                // Width and height come from the view, so the box is anchored at its right edge
                // and extends leftward.
                rectF.left = rectF.right - block.view.getLegendWidth(block.cfg)
                // The box sits padding above the chart, e.g. chart top 100, padding 8 and legend
                // height 30 give bottom 92 and top 62.
                rectF.bottom = block.chartRectF.top - block.cfg.legendInfo.padding
                rectF.top = rectF.bottom - block.view.getLegendHeight(block.cfg)
            }
            // right of the chart
            1 -> {
                // Right edge is the canvas width minus paddingRight, and the top is aligned with
                // the chart's top.
                rectF.right = block.canvas.width - block.cfg.paddingRight
                rectF.left = rectF.right - block.view.getLegendWidth(block.cfg)
                rectF.top = block.chartRectF.top
                rectF.bottom = rectF.top + block.view.getLegendHeight(block.cfg)
            }
            // at the bottom of the canvas
            2 -> {
                rectF.right = block.chartRectF.right
                rectF.left = rectF.right - block.view.getLegendWidth(block.cfg)
                // Bottom sits paddingBottom above the canvas bottom, and the right edge matches
                // the chart's.
                rectF.bottom = block.canvas.height - block.cfg.paddingBottom
                rectF.top = rectF.bottom - block.view.getLegendHeight(block.cfg)
            }
        }
        block.view.rectFPool.use(object : (RectF) -> Unit {
            override fun invoke(textRectF: RectF) {
                // Each entry draws a textHeight-sized square in the line color at the cursor's
                // top-left, then its name starting padding past the square.
                block.cfg.dataLineInfos.forEach {
                    // on the right the entries are stacked vertically, otherwise laid out in a row
                    if (block.cfg.legendInfo.position == 1) {
                        mPaint.color = it.lineInfo.color
                        block.canvas.drawRect(
                            rectF.left,
                            rectF.top,
                            rectF.left + textHeight,
                            rectF.top + textHeight,
                            mPaint
                        )
                        // The paint was just switched to the line color, so it goes back to the
                        // legend text color; the size is set again before the name is drawn and
                        // measured.
                        mPaint.color = block.cfg.legendInfo.textInfo.color
                        mPaint.textSize = block.cfg.legendInfo.textInfo.size
                        textRectF.top = rectF.top
                        textRectF.bottom = textRectF.top + textHeight
                        // The text area is one text height tall and runs from padding after the
                        // square to the box's right edge; the name is left-aligned and vertically
                        // centered in it.
                        textRectF.left = rectF.left + textHeight + block.cfg.legendInfo.padding
                        textRectF.right = rectF.right
                        block.canvas.drawTextInRectF(
                            it.legendName,
                            textRectF,
                            mPaint,
                            TextAlign.LEFT,
                            TextAlign.CENTER
                        )
                        // Moves the cursor down one row, e.g. text height 20 and padding 8 put the
                        // next entry 28 lower.
                        rectF.offset(0f, block.cfg.legendInfo.padding + textHeight)
                    } else {
                        mPaint.color = it.lineInfo.color
                        block.canvas.drawRect(
                            rectF.left,
                            rectF.top,
                            rectF.left + textHeight,
                            rectF.top + textHeight,
                            mPaint
                        )
                        mPaint.color = block.cfg.legendInfo.textInfo.color
                        mPaint.textSize = block.cfg.legendInfo.textInfo.size
                        textRectF.top = rectF.top
                        textRectF.bottom = textRectF.top + textHeight
                        textRectF.left = rectF.left + textHeight + block.cfg.legendInfo.padding
                        textRectF.right = rectF.right
                        block.canvas.drawTextInRectF(
                            it.legendName,
                            textRectF,
                            mPaint,
                            TextAlign.LEFT,
                            TextAlign.CENTER
                        )
                        // Moves the cursor right past the square, the name and padding on both
                        // sides, e.g. height 20, padding 8 and name width 50 shift it by 86.
                        rectF.offset(
                            block.cfg.legendInfo.padding * 2 + textHeight + mPaint.textWidth(it.legendName),
                            0f
                        )
                    }
                }
            }

        })
    }
}
