/*
 * Draws a line chart's Y-axis tick labels, borrowing Paint, Path, PointF and RectF objects from
 * pools that each take a reset action. The labels run from YAxisInfo min to max in steps, and max
 * is always last. The widest label sets the axis text width. At draw time the labels are paired
 * with caller-supplied rects.
 */
package com.fenlenor.ui.chart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.fenlenor.extensions.TextAlign
import com.fenlenor.extensions.drawTextInRectF
import com.fenlenor.extensions.textWidth

class ChartLineView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

	private val paintPool = ObjectPool({ Paint().apply { isAntiAlias = true } }, { style = Paint.Style.FILL })

	private val pathPool = ObjectPool({ Path() }, { reset() })

	//按引用判断点是否已在列表中
	private val pointFPool = ObjectPool({ PointF() }, {}, { list, item -> list.any { it === item } })

	private val rectFPool = ObjectPool({ RectF() }, { setEmpty() })

	/**
	 * 按 min 到 max、步长 step 生成Y轴刻度文字，最后一项总是 max 的文字
	 * */
	private val getYAxisTextRange = { yAxisInfo: YAxisInfo ->
		val list = ArrayList<String>()
		var min = yAxisInfo.min
		while (min <= yAxisInfo.max) {
			// Example: min 0, max 10, step 4 gives 0, 4, 8, and then 10 is appended because 8
			// differs from the max text.
			list.add(yAxisInfo.textInfo.toString.invoke(min))
			// A step of zero or less keeps min from growing, so the loop does not end.
			min += yAxisInfo.step
		}
		val maxText = yAxisInfo.textInfo.toString.invoke(yAxisInfo.max)
		if (list.last() != maxText) {
			list.add(maxText)
		}
		list
	}

	/**
	 * Y轴刻度文字的最大宽度
	 * */
	private val getYAxisTextMaxWidth = { yAxisInfo: YAxisInfo ->
		val textRange = getYAxisTextRange(yAxisInfo)
		var width = 0f
		paintPool.use { mPaint ->
			mPaint.textSize = yAxisInfo.textInfo.size
			// Falls back to 0 only when the label list is empty.
			width = textRange.map { mPaint.textWidth(it) }.maxOrNull() ?: 0f
		}
		width
	}

	/**
	 * 绘制左侧Y轴的刻度文字
	 * */
	private fun drawYLeftAxis(canvas: Canvas, yAxisInfo: YAxisInfo, textRects: List<RectF>,
							  horizontalAlign: TextAlign, verticalAlign: TextAlign) {
		val drawText = canvas::drawTextInRectF
		paintPool.use { paint ->
			paint.textSize = yAxisInfo.textInfo.size
			// zip stops at the shorter list, so labels without a matching rect are not drawn.
			getYAxisTextRange(yAxisInfo).zip(textRects).forEach { (text, rect) ->
				drawText(text, rect, paint, horizontalAlign, verticalAlign)
			}
		}
	}

	/**
	 * 绘制右侧Y轴的轴线和刻度文字
	 * */
	private fun drawYRightAxis(canvas: Canvas, yAxisInfo: YAxisInfo, axisX: Float, top: Float, bottom: Float,
							   textRects: List<RectF>, horizontalAlign: TextAlign, verticalAlign: TextAlign) {
		val drawLine = canvas::drawLine
		val drawText = canvas::drawTextInRectF
		paintPool.use { paint ->
			drawLine(axisX, top, axisX, bottom, paint)
			paint.textSize = yAxisInfo.textInfo.size
			getYAxisTextRange(yAxisInfo).zip(textRects).forEach { (text, rect) ->
				drawText(text, rect, paint, horizontalAlign, verticalAlign)
			}
		}
	}

}
