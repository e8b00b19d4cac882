/*
 * Draws a scrollable multi-series line chart onto a SurfaceView, doing all rendering on one
 * background executor thread. Settings arrive through config as a fresh ChartConfig and data
 * through setData/addData* as a new DrawInfo. Every such change, every surface event and every
 * accepted horizontal drag calls update, which queues one draw task. Each task waits until the
 * surface state is START or STOP, then locks the canvas. It sizes the plot rectangle, normalizes
 * the scroll window in calcDrawInfo, paints background, legend, both Y axes, the X axis and the
 * data lines, and posts. Paint, RectF, Path and PointF objects are borrowed from shared pools.
 */
package com.fenlenor.ui.chart

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.fenlenor.extensions.TextAlign
import com.fenlenor.extensions.clear
import com.fenlenor.extensions.drawTextAngle
import com.fenlenor.extensions.drawTextInRectF
import com.fenlenor.extensions.textHeight
import com.fenlenor.extensions.textWidth
import com.fenlenor.functional.memoize
import com.fenlenor.functional.partially2
import com.fenlenor.functional.partially3
import com.fenlenor.functional.partiallyFirst
import com.fenlenor.functional.partiallyLast
import com.fenlenor.log.Logger
import com.fenlenor.util.ContextHolder
import com.fenlenor.util.Pools
import java.math.BigDecimal
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

/**
 * Registers itself as the holder callback in init, so surface lifecycle events drive mState, which
 * gates every draw task.
 */
class ChartLineView(context: Context, attrs: AttributeSet) : SurfaceView(context, attrs), SurfaceHolder.Callback {

    companion object {

        /**
         * Surface states: IDLE before the first surface, START while drawable, PAUSE after the
         * surface is destroyed, STOP once detached; draw tasks spin while the state is IDLE or
         * PAUSE.
         */
        private const val STATE_IDLE = 0
        private const val STATE_START = 1
        private const val STATE_PAUSE = 2
        private const val STATE_STOP = 3

        /**
         * Sentinel meaning no first visible point has been chosen yet; calcDrawInfo checks for it
         * to decide on initial placement.
         */
        private val EMPTY_DATA = Data("", floatArrayOf(0f))

    }

    /**
     * Atomic because the UI thread changes it in surface callbacks while the draw thread polls it.
     */
    private val mState = AtomicInteger(STATE_IDLE)

    /**
     * Replaced whole by config(); each frame reads it once and uses that snapshot throughout.
     */
    private var mChartConfig = ChartConfig()
    /**
     * Volatile because UI-thread setters swap it while the draw thread reads it; calcDrawInfo then
     * rewrites the read instance's var fields in place, so scroll state carries across frames
     * until the next replacement.
     */
    @Volatile
    private var mDrawInfo = DrawInfo()

    init {
        holder.addCallback(this)
        // Requests a transparent surface format so pixels the chart does not cover can show what
        // lies behind the view.
        holder.setFormat(PixelFormat.TRANSPARENT)
    }

    /**
     * One thread serializes all draw tasks and drag offset updates, so calcDrawInfo never runs
     * concurrently with itself.
     */
    private val drawThreadPool = Executors.newSingleThreadExecutor()
    /**
     * Reference point for drag deltas; it moves only when a move event is accepted.
     */
    private val touchPoint = PointF()

    /**
     * The second lambda zeros every edge of a RectF.
     */
    internal val rectFPool =
        Pools.SimplePool(10, { RectF() }, { it.top = 0f;it.left = 0f;it.right = 0f;it.bottom = 0f })
    private val paintPool = Pools.SimplePool(4, { Paint() }, { it.reset() })
    private val pathPool = Pools.SimplePool(4, { Path() }, { it.reset() })
    /**
     * Unlike the other pools, this one is also given a predicate that looks for an item in a list
     * by reference (===) rather than by PointF value equality.
     */
    internal val pointFPool = Pools.SimplePool(10, { PointF() }, { it.x = 0f;it.y = 0f }, { list, item -> list.any { it === item } })

    /**
     * Builds evenly spaced Y value labels from minTextValue to maxTextValue, rounded to
     * textInfo.precision with HALF_UP, returned as plain strings.
     */
    internal val getYAxisTextRange: (YAxisInfo) -> List<String> = object : (YAxisInfo) -> List<String> {
        override fun invoke(yAxisInfo: YAxisInfo): List<String> {
            // Equals 10^-decimals, so dividing by it multiplies by 10^decimals; for example,
            // decimals 2 turns 12.5 into 1250.
            val decimals = BigDecimal.ONE.movePointLeft(yAxisInfo.textInfo.decimals)
            val maxString = yAxisInfo.maxTextValue
                .divide(decimals, yAxisInfo.textInfo.precision, BigDecimal.ROUND_HALF_UP)
                .setScale(
                    yAxisInfo.textInfo.precision,
                    BigDecimal.ROUND_HALF_UP
                ).toPlainString()
            val minString = yAxisInfo.minTextValue
                .divide(decimals, yAxisInfo.textInfo.precision, BigDecimal.ROUND_HALF_UP)
                .setScale(
                    yAxisInfo.textInfo.precision,
                    BigDecimal.ROUND_HALF_UP
                ).toPlainString()
            // Number of intervals: count labels span count - 1 steps.
            val count = yAxisInfo.count - 1
            // Uses the already rounded end values, so the first and last labels match minString
            // and maxString exactly.
            val difference = maxString.toBigDecimal().minus(minString.toBigDecimal())
            // Labels run from min upward. Min 1, max 5, count 5, decimals 0 and precision 1 give
            // 1.0, 2.0, 3.0, 4.0, 5.0. Index 0 is drawn at the bottom of the plot.
            return (0..count).map {
                difference.multiply(it.toBigDecimal())
                    .divide(count.toBigDecimal(), yAxisInfo.textInfo.precision, BigDecimal.ROUND_HALF_UP)
                    .add(minString.toBigDecimal()).toPlainString()
            }
        }
    }.memoize(2)

    /**
     * Widest Y label in pixels at the axis text size. getChartRectF reserves this width beside the
     * plot, and drawY*Axis sizes the label boxes with it, so text and gap stay aligned.
     */
    private val getYAxisTextMaxWidth = { yAxisInfo: YAxisInfo ->
        getYAxisTextRange(yAxisInfo).let {
            var w = 0f
            paintPool.use { paint ->
                w = 0f
                it.forEach { str ->
                    paint.textSize = yAxisInfo.textInfo.size
                    val currentWidth = paint.textWidth(str)
                    if (currentWidth > w) w = currentWidth
                }
            }
            return@let w
        }
    }.memoize(2)


    /**
     * Seeds a builder with the current config and firstPriority and runs the caller's block on it.
     * Then config() hands the result back through the lambda. The lambda stores it, copies
     * firstPriority into the DrawInfo (keeping data and scroll position) and queues a redraw.
     */
    fun config(setConfig: ChartConfigBuilder.() -> Unit) {
        ChartConfigBuilder({ chartConfig: ChartConfig, firstPriority: Boolean ->
            this.mChartConfig = chartConfig
            this.mDrawInfo = this.mDrawInfo.copy(firstPriority = firstPriority)
            update()
        }, this.mChartConfig, this.mDrawInfo.firstPriority).apply(setConfig).config()
    }

    /**
     * A brand-new DrawInfo clears firstDisplayData and offset, so the next calcDrawInfo re-places
     * the window at the start or at the end, depending on firstPriority. xDataMaxWidth 0 forces X
     * label remeasurement.
     */
    fun setData(dataArray: Array<Data>) {
        this.mDrawInfo = DrawInfo(
            dataArray = dataArray,
            firstPriority = this.mDrawInfo.firstPriority,
            xDataMaxWidth = 0f
        )
        update()
    }

    /**
     * Keeps firstDisplayData and offset. calcDrawInfo finds that point again by indexOf in the
     * longer array, so the view stays on the same data, not the same index.
     */
    fun addDataFirst(dataArray: Array<Data>) {
        this.mDrawInfo = this.mDrawInfo.copy(dataArray = dataArray + this.mDrawInfo.dataArray, xDataMaxWidth = 0f)
        update()
    }

    /**
     * Appending leaves existing indexes unchanged; resetting xDataMaxWidth to 0 makes the next
     * frame remeasure X labels.
     */
    fun addDataLast(dataArray: Array<Data>) {
        this.mDrawInfo = this.mDrawInfo.copy(dataArray = this.mDrawInfo.dataArray + dataArray, xDataMaxWidth = 0f)
        update()
    }

    /**
     * Invoked on the draw thread with the first and last visible xValue whenever the first visible
     * index changes.
     */
    private var mXAxisChangedListener: ((String, String) -> Unit)? = null

    fun setOnXAxisChangedListener(listener: (String, String) -> Unit) {
        this.mXAxisChangedListener = listener
    }

    /**
     * Throws unconditionally; the chart paints its own background from ChartConfig.background,
     * which only the builder's setBackground* methods set.
     */
    override fun setBackground(background: Drawable?) {
        throw Exception("请使用 config 方法设置背景")
    }

    override fun setBackgroundDrawable(background: Drawable?) {
        throw Exception("请使用 config 方法设置背景")
    }

    /**
     * Moves IDLE or PAUSE to START, leaving STOP untouched. The state change releases draw tasks
     * that were polling, and update queues a frame for the new surface.
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        if (!mState.compareAndSet(STATE_IDLE, STATE_START)) {
            mState.compareAndSet(STATE_PAUSE, STATE_START)
        }
        update()
    }

    /**
     * Redraws so getChartRectF recomputes against the new canvas size.
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        update()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Pausing makes queued draw tasks spin instead of locking a canvas on a surface that no
        // longer exists.
        mState.compareAndSet(STATE_START, STATE_PAUSE)
    }

    /**
     * Only horizontal drags scroll; the event is always consumed.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchPoint.x = event.x
                touchPoint.y = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                val offsetX = event.x - touchPoint.x
                val offsetY = event.y - touchPoint.y
                // A move drifting more than 5 px vertically, or less than 2 px horizontally, is
                // ignored without updating touchPoint. Small horizontal moves therefore
                // accumulate: two 1 px moves are accepted together as 2 px. Once vertical drift
                // passes 5 px, moves stay ignored until the finger returns.
                if (abs(offsetY) > 5 || abs(offsetX) < 2) {
                    return true
                }
                if (!drawThreadPool.isShutdown) {
                    drawThreadPool.execute {
                        // Applied on the draw thread so it is ordered with calcDrawInfo. Dragging
                        // right (positive offsetX) raises offset, which calcDrawInfo turns into an
                        // earlier first point. The update here queues the redraw behind this task.
                        this.mDrawInfo.offset += offsetX
                        update()
                    }
                    touchPoint.x = event.x
                    touchPoint.y = event.y
                }
            }
        }
        return true
    }

    /**
     * Shutdown still lets already queued tasks run. STOP releases any task spinning on a paused
     * state, and later update or drag calls are skipped because the executor reports shutdown.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        drawThreadPool.shutdown()
        mState.set(STATE_STOP)
    }

    /**
     * The legend shows only when enabled and at least one data line is configured; getLegendWidth
     * relies on the latter when it reads dataLineInfos[0].
     */
    private fun isEnabledLegend(chartConfig: ChartConfig): Boolean =
        chartConfig.legendInfo.enabled && chartConfig.dataLineInfos.isNotEmpty()

    internal fun getLegendWidth(chartConfig: ChartConfig): Float =
        if (isEnabledLegend(chartConfig)) {
            paintPool.acquire().let { paint ->
                paint.textSize = chartConfig.legendInfo.textInfo.size
                val width =
                    if (1 == chartConfig.legendInfo.position) {
                        var max = chartConfig.dataLineInfos[0]
                        for (index in 1 until chartConfig.dataLineInfos.size) {
                            if (paint.textWidth(max.legendName) < paint.textWidth(chartConfig.dataLineInfos[index].legendName)) {
                                max = chartConfig.dataLineInfos[index]
                            }
                        }
                        paint.textHeight() + chartConfig.legendInfo.padding + paint.textWidth(max.legendName)
                    } else {
                        // Other positions lay entries in a row. Each entry costs name width +
                        // textHeight + padding, plus padding between entries. The same names give
                        // (40+15) + (60+15) + 5 = 135.
                        chartConfig.dataLineInfos.map { dataLineInfo ->
                            paint.textWidth(dataLineInfo.legendName) + (paint.textHeight() + chartConfig.legendInfo.padding)
                        }.sum() + (chartConfig.dataLineInfos.size - 1) * chartConfig.legendInfo.padding
                    }
                paintPool.release(paint)
                width
            }
        } else {
            0f
        }

    internal fun getLegendHeight(chartConfig: ChartConfig): Float =
        if (isEnabledLegend(chartConfig)) {
            paintPool.acquire().let { paint ->
                paint.textSize = chartConfig.legendInfo.textInfo.size
                val height =
                    if (1 == chartConfig.legendInfo.position) {
                        // Vertical stack of n rows with padding between them; 3 entries,
                        // textHeight 10 and padding 5 give 40. Other positions use a single text
                        // line.
                        paint.textHeight() * chartConfig.dataLineInfos.size +
                            (chartConfig.dataLineInfos.size - 1) * chartConfig.legendInfo.padding
                    } else {
                        paint.textHeight()
                    }
                paintPool.release(paint)
                height
            }
        } else {
            0f
        }

    /**
     * Starts from the canvas minus padding and shrinks inward for each enabled decoration. The
     * legend goes on top (0), right (1) or bottom (2), X text and label take space below, and Y
     * label and value text take space on each side. The rect comes from rectFPool; update returns
     * it after drawing.
     */
    private fun getChartRectF(canvas: Canvas, chartConfig: ChartConfig) =
        rectFPool.acquire().also { chartRectF ->
            chartRectF.left = chartConfig.paddingLeft
            chartRectF.right = canvas.width - chartConfig.paddingRight
            chartRectF.top = chartConfig.paddingTop
            chartRectF.bottom = canvas.height - chartConfig.paddingBottom
            paintPool.use() { paint ->
                if (isEnabledLegend(chartConfig)) {
                    when (chartConfig.legendInfo.position) {
                        0 -> {
                            chartRectF.top += getLegendHeight(chartConfig) + chartConfig.legendInfo.padding
                        }
                        1 -> {
                            // drawYRightAxis shifts its rotated label left by this same legend
                            // width plus padding.
                            chartRectF.right -= getLegendWidth(chartConfig) + chartConfig.legendInfo.padding
                        }
                        2 -> {
                            chartRectF.bottom -= getLegendHeight(chartConfig) + chartConfig.legendInfo.padding
                        }
                    }
                }
                if (chartConfig.xAxisInfo.enabled) {
                    if (chartConfig.xAxisInfo.enabledText) {
                        paint.textSize = chartConfig.xAxisInfo.textInfo.size
                        // X text and X label each take their text height plus padding off the
                        // bottom.
                        chartRectF.bottom -= paint.textHeight() + chartConfig.xAxisInfo.paddingText
                    }
                    if (chartConfig.xAxisInfo.isEnabledLabel) {
                        paint.textSize = chartConfig.xAxisInfo.labelInfo.size
                        chartRectF.bottom -= paint.textHeight() + chartConfig.xAxisInfo.paddingLabel
                    }
                }
                if (chartConfig.yLeftAxisInfo.enabled) {
                    if (chartConfig.yLeftAxisInfo.enabledLabel) {
                        paint.textSize = chartConfig.yLeftAxisInfo.labelInfo.size
                        // The rotated Y label takes one text height of width, since it is drawn
                        // vertically.
                        chartRectF.left += paint.textHeight() + chartConfig.yLeftAxisInfo.paddingLabel
                    }

                    if (chartConfig.yLeftAxisInfo.enabledText) {
                        paint.textSize = chartConfig.yLeftAxisInfo.textInfo.size
                        // Reserves the widest value label plus paddingText; drawYLeftAxis places
                        // its label boxes in exactly this gap.
                        chartRectF.left += getYAxisTextMaxWidth(chartConfig.yLeftAxisInfo) + chartConfig.yLeftAxisInfo.paddingText
                    }
                }
                if (chartConfig.yRightAxisInfo.enabled) {
                    if (chartConfig.yRightAxisInfo.enabledLabel) {
                        paint.textSize = chartConfig.yRightAxisInfo.labelInfo.size
                        chartRectF.right -= paint.textHeight() + chartConfig.yRightAxisInfo.paddingLabel
                    }

                    if (chartConfig.yRightAxisInfo.enabledText) {
                        paint.textSize = chartConfig.yRightAxisInfo.textInfo.size
                        chartRectF.right -= getYAxisTextMaxWidth(chartConfig.yRightAxisInfo) + chartConfig.yRightAxisInfo.paddingText
                    }
                }
            }
        }

    /**
     * Bitmap backgrounds are drawn with a pooled paint, and colors fill the whole canvas; any
     * other Drawable type draws nothing.
     */
    private fun drawBackground(canvas: Canvas, chartConfig: ChartConfig) = chartConfig.background?.let { drawable ->
        when (drawable) {
            is BitmapDrawable -> {
                val paint = paintPool.acquire()
                canvas.drawBitmap(drawable.bitmap, null, paint)
                paintPool.release(paint)
            }
            is ColorDrawable -> canvas.drawColor(drawable.color)
            else -> Unit
        }
    }

    private fun drawLegend(canvas: Canvas, chartRectF: RectF, chartConfig: ChartConfig) {
        if (isEnabledLegend(chartConfig)) {
            // LegendPaintBlock does the drawing with a pooled paint.
            paintPool.use(LegendPaintBlock(this, chartConfig, chartRectF, canvas))
        }
    }

    /**
     * Draws the rotated label, the value labels, horizontal grid lines and the axis line, inside
     * save/restore so canvas state does not leak to later steps.
     */
    private fun drawYLeftAxis(canvas: Canvas, chartRectF: RectF, chartConfig: ChartConfig) {
        if (chartConfig.yLeftAxisInfo.enabled) {
            canvas.save()
            paintPool.use() { paint ->
                if (chartConfig.yLeftAxisInfo.isEnabledLabel) {
                    paint.color = chartConfig.yLeftAxisInfo.labelInfo.color
                    paint.textSize = chartConfig.yLeftAxisInfo.labelInfo.size

                    val height = paint.textHeight()
                    // Rotated -90 degrees and centered half a text height into the left padding,
                    // the strip getChartRectF reserved for it.
                    canvas.drawTextAngle(
                        chartConfig.yLeftAxisInfo.label, chartConfig.paddingLeft + height / 2, chartRectF.centerY(),
                        -90f, paint
                    )
                }

                val textRange = getYAxisTextRange(chartConfig.yLeftAxisInfo)
                val yCount = textRange.size
                if (chartConfig.yLeftAxisInfo.enabledText) {
                    paint.color = chartConfig.yLeftAxisInfo.textInfo.color
                    paint.textSize = chartConfig.yLeftAxisInfo.textInfo.size
                    val maxTextWidth = getYAxisTextMaxWidth(chartConfig.yLeftAxisInfo)
                    // Label boxes are one gap tall and stacked upward from a box centered on the
                    // plot bottom. A plot height of 400 with 5 labels gives gap 80 and label
                    // centers at bottom, bottom-80, and so on up to bottom-320.
                    val rectF = rectFPool.acquire().also { rectF ->
                        rectF.right = chartRectF.left - chartConfig.yLeftAxisInfo.paddingText
                        rectF.left = rectF.right - maxTextWidth
                        val gap = chartRectF.height() / yCount
                        rectF.top = chartRectF.bottom - gap / 2
                        rectF.bottom = rectF.top + gap
                        // The chained partial applications fix the paint and both alignments,
                        // leaving a function of text and box.
                        val drawTextInRectF = (canvas::drawTextInRectF)
                            .partiallyLast(TextAlign.CENTER)
                            .partiallyLast(TextAlign.RIGHT)
                            .partiallyLast(paint)
                        textRange.forEach {
                            drawTextInRectF(it, rectF)
                            // Moves the box one gap up for the next, larger value.
                            rectF.offset(0f, -gap)
                        }
                    }
                    rectFPool.release(rectF)
                }

                if (chartConfig.yLeftAxisInfo.enabledGrid) {
                    paint.color = chartConfig.yLeftAxisInfo.gridLineInfo.color
                    paint.strokeWidth = chartConfig.yLeftAxisInfo.gridLineInfo.width

                    val gap = chartRectF.height() / yCount
                    // Fixes startX to the plot left, stopX to the plot right and the paint, so
                    // drawLine(y, y) draws one horizontal line across the plot.
                    val drawLine = (canvas::drawLine).partiallyFirst(chartRectF.left)
                        .partially2(chartRectF.right).partiallyLast(paint)

                    (1 until yCount).forEach {
                        // Starting at 1 skips the bottom edge, where the X axis line lies; the
                        // lines sit at the centers of every label above the lowest.
                        val y = chartRectF.bottom - it * gap
                        drawLine(y, y)
                    }
                }

                paint.color = chartConfig.yLeftAxisInfo.axisLineInfo.color
                paint.strokeWidth = chartConfig.yLeftAxisInfo.axisLineInfo.width
                // Drawn after the grid so the axis line sits over it.
                canvas.drawLine(chartRectF.left, chartRectF.top, chartRectF.left, chartRectF.bottom, paint)

            }
            canvas.restore()
        }
    }

    /**
     * Mirror of drawYLeftAxis for the right edge: the label is rotated +90 degrees and the value
     * text is left-aligned.
     */
    private fun drawYRightAxis(canvas: Canvas, chartRectF: RectF, chartConfig: ChartConfig) {
        if (chartConfig.yRightAxisInfo.enabled) {
            canvas.save()
            paintPool.use() { paint ->
                if (chartConfig.yRightAxisInfo.isEnabledLabel) {
                    paint.color = chartConfig.yRightAxisInfo.labelInfo.color
                    paint.textSize = chartConfig.yRightAxisInfo.labelInfo.size

                    val height = paint.textHeight()
                    // Centered half a text height into the right padding, before any legend shift.
                    val x = canvas.width - chartConfig.paddingRight - height / 2
                    // When the legend sits on the right, the rotated right label moves left past
                    // it. isEnabledLegend is the same test getChartRectF uses, so this stays
                    // consistent with getChartRectF.
                    val _x = if (isEnabledLegend(chartConfig) && chartConfig.legendInfo.position == 1) {
                        x - (getLegendWidth(chartConfig) + chartConfig.legendInfo.padding)
                    } else {
                        x
                    }

                    canvas.drawTextAngle(
                        chartConfig.yRightAxisInfo.label, _x, chartRectF.centerY(), 90f, paint
                    )
                }

                val textRange = getYAxisTextRange(chartConfig.yRightAxisInfo)
                val yCount = textRange.size
                if (chartConfig.yRightAxisInfo.enabledText) {
                    paint.color = chartConfig.yRightAxisInfo.textInfo.color
                    paint.textSize = chartConfig.yRightAxisInfo.textInfo.size
                    val maxTextWidth = getYAxisTextMaxWidth(chartConfig.yRightAxisInfo)
                    val rectF = rectFPool.acquire().also { rectF ->
                        rectF.left = chartRectF.right + chartConfig.yRightAxisInfo.paddingText
                        rectF.right = rectF.left + maxTextWidth
                        val gap = chartRectF.height() / yCount
                        rectF.top = chartRectF.bottom - gap / 2
                        rectF.bottom = rectF.top + gap
                        val drawTextInRectF = (canvas::drawTextInRectF)
                            .partiallyLast(TextAlign.CENTER)
                            .partiallyLast(TextAlign.LEFT)
                            .partiallyLast(paint)
                        textRange.forEach {
                            drawTextInRectF(it, rectF)
                            rectF.offset(0f, -gap)
                        }
                    }
                    rectFPool.release(rectF)
                }

                if (chartConfig.yRightAxisInfo.enabledGrid) {
                    paint.color = chartConfig.yRightAxisInfo.gridLineInfo.color
                    paint.strokeWidth = chartConfig.yRightAxisInfo.gridLineInfo.width

                    val gap = chartRectF.height() / yCount
                    // The same horizontal grid as the left axis, across the full plot width; with
                    // both axes enabled, both draw grids.
                    val drawLine = (canvas::drawLine).partiallyFirst(chartRectF.left)
                        .partially2(chartRectF.right).partiallyLast(paint)

                    (1 until yCount).forEach {
                        val y = chartRectF.bottom - it * gap
                        drawLine(y, y)
                    }
                }

                paint.color = chartConfig.yRightAxisInfo.axisLineInfo.color
                paint.strokeWidth = chartConfig.yRightAxisInfo.axisLineInfo.width
                canvas.drawLine(chartRectF.right, chartRectF.top, chartRectF.right, chartRectF.bottom, paint)

            }
            canvas.restore()
        }
    }

    /**
     * Draws the centered X label. When there is data, it then draws the scrolling X text and
     * vertical grid, and finally the axis line along the plot bottom.
     */
    private fun drawXAxis(canvas: Canvas, chartRectF: RectF, chartConfig: ChartConfig, drawInfo: DrawInfo) {
        if (chartConfig.xAxisInfo.enabled) {
            canvas.save()
            paintPool.use { paint ->
                if (chartConfig.xAxisInfo.isEnabledLabel) {
                    paint.color = chartConfig.xAxisInfo.labelInfo.color
                    paint.textSize = chartConfig.xAxisInfo.labelInfo.size
                    val labelWidth = paint.textWidth(chartConfig.xAxisInfo.label)
                    val labelHeight = paint.textHeight()
                    rectFPool.use { rectF ->
                        rectF.left = chartRectF.centerX() - labelWidth / 2
                        rectF.right = rectF.left + labelWidth
                        // With the legend at the bottom (position 2), the label sits above the
                        // legend height plus padding; otherwise it sits on the bottom padding.
                        val height = getLegendHeight(chartConfig)
                        rectF.bottom = if (height > 0 && chartConfig.legendInfo.position == 2) {
                            canvas.height - chartConfig.paddingBottom - height - chartConfig.legendInfo.padding
                        } else {
                            canvas.height - chartConfig.paddingBottom
                        }
                        rectF.top = rectF.bottom - labelHeight

                        canvas.drawTextInRectF(
                            chartConfig.xAxisInfo.label, rectF, paint, TextAlign.CENTER, TextAlign.CENTER
                        )
                    }
                }

                if (drawInfo.dataArray.isNotEmpty()) {
                    if (chartConfig.xAxisInfo.enabledText) {
                        paint.color = chartConfig.xAxisInfo.textInfo.color
                        paint.textSize = chartConfig.xAxisInfo.textInfo.size
                        canvas.save()

                        // Both function objects run inside one save/restore with separate pooled
                        // rects. The clip function runs first, so any clip it sets is still in
                        // force for the labels function, and the restore drops it.
                        rectFPool.use(ChartLineViewDrawXAxisClipFunction(chartRectF, drawInfo, chartConfig, paint, canvas))
                        rectFPool.use(ChartLineViewDrawXAxisLabelsFunction(chartRectF, drawInfo, chartConfig, paint, canvas))
                        canvas.restore()
                    }
                    if (chartConfig.xAxisInfo.enabledGrid) {
                        paint.color = chartConfig.xAxisInfo.gridLineInfo.color
                        paint.strokeWidth = chartConfig.xAxisInfo.gridLineInfo.width

                        // Fixes the paint, startY to the plot top and stopY to the plot bottom, so
                        // drawLine(x, x) draws one full-height vertical line.
                        val drawLine = (canvas::drawLine).partiallyLast(paint)
                            .partially2(chartRectF.top).partially3(chartRectF.bottom)

                        canvas.save()
                        // Clipping hides the first line when offset is negative; calcDrawInfo
                        // leaves offset between -xAxisWidth and 0.
                        canvas.clipRect(chartRectF)
                        // With offset -50 and xAxisWidth 100, lines fall at left-50 (clipped),
                        // left+50, left+150, and so on until the right edge.
                        var x = chartRectF.left + drawInfo.offset
                        while (x < chartRectF.right) {
                            drawLine(x, x)
                            x += drawInfo.xAxisWidth
                        }
                        canvas.restore()
                    }
                }


                paint.color = chartConfig.xAxisInfo.axisLineInfo.color
                paint.strokeWidth = chartConfig.xAxisInfo.axisLineInfo.width
                canvas.drawLine(chartRectF.left, chartRectF.bottom, chartRectF.right, chartRectF.bottom, paint)
            }
            canvas.restore()
        }
    }


    /**
     * Clipped to the plot so segments reaching points just outside the visible window are cut at
     * its edges. ChartLineViewDrawLineFunction receives a new empty PointF list.
     */
    private fun drawLine(canvas: Canvas, chartConfig: ChartConfig, drawInfo: DrawInfo, chartRectF: RectF) {
        if (drawInfo.dataArray.isNotEmpty()) {
            canvas.save()
            canvas.clipRect(chartRectF)
            paintPool.use(
                ChartLineViewDrawLineFunction(
                    this,
                    chartConfig,
                    drawInfo,
                    chartRectF,
                    mutableListOf<PointF>(),
                    canvas
                )
            )
            canvas.restore()
        }
    }

    /**
     * Cardinal spline through the points with tension 0.5; the index clamps reuse the first and
     * last points as their own outer neighbors.
     */
    internal fun drawSmoothLine(canvas: Canvas, pointFList: List<PointF>, mPaint: Paint, step: Float) {
        // With fewer than two points there is nothing to interpolate; drawPolyline then draws
        // nothing.
        if (pointFList.size < 2) {
            drawPolyline(canvas, pointFList, mPaint)
        } else {
            // Cardinal spline interpolation of one coordinate between p1 and p2
            val interpolatedPosition = { p0: Float, p1: Float, p2: Float, p3: Float, t: Float, tension: Float ->
                val t2 = t * t
                val t3 = t2 * t
                val m1 = tension * (p2 - p0)
                val m2 = tension * (p3 - p1)
                (2 * t3 - 3 * t2 + 1) * p1 + (t3 - 2 * t2 + t) * m1 + (-2 * t3 + 3 * t2) * p2 + (t3 - t2) * m2
            }
            pathPool.use { path ->
                path.moveTo(pointFList[0].x, pointFList[0].y)
                for (index in 0 until pointFList.size - 1) {
                    val p0 = pointFList[max(index - 1, 0)]
                    val p1 = pointFList[index]
                    val p2 = pointFList[index + 1]
                    val p3 = pointFList[min(index + 2, pointFList.size - 1)]
                    // Samples at t = step, 2*step, and so on below 1, then ends exactly on p2. A
                    // step of 0.25 adds 3 points per segment; a step of 0 or less gives straight
                    // segments.
                    if (step > 0f) {
                        var t = step
                        while (t < 1f) {
                            path.lineTo(
                                interpolatedPosition(p0.x, p1.x, p2.x, p3.x, t, 0.5f),
                                interpolatedPosition(p0.y, p1.y, p2.y, p3.y, t, 0.5f)
                            )
                            t += step
                        }
                    }
                    path.lineTo(p2.x, p2.y)
                }
                canvas.drawPath(path, mPaint)
            }
        }
    }

    /**
     * More than two points go through a pooled Path, exactly two use a single drawLine, and zero
     * or one draw nothing.
     */
    internal fun drawPolyline(canvas: Canvas, pointFList: List<PointF>, mPaint: Paint) {
        if (pointFList.size > 2) {
            pathPool.use { path ->
                path.moveTo(pointFList[0].x, pointFList[0].y)
                for (index in 1 until pointFList.size) {
                    path.lineTo(pointFList[index].x, pointFList[index].y)
                }
                canvas.drawPath(path, mPaint)
            }
        } else if (pointFList.size == 2) {
            canvas.drawLine(pointFList[0].x, pointFList[0].y, pointFList[1].x, pointFList[1].y, mPaint)
        }
    }

    /**
     * Normalizes the scroll window for this frame, mutating drawInfo in place. It picks the
     * spacing between points and chooses a first visible point when none is set. It then folds the
     * drag offset into that index and keeps the tail from leaving empty space on the right.
     * Finally it remeasures X labels and notifies the listener when the window moves.
     */
    private fun calcDrawInfo(chartConfig: ChartConfig, drawInfo: DrawInfo, chartRectF: RectF) {
        if (drawInfo.dataArray.isNotEmpty()) {
            // A fixed point count spreads points over the width: width 600 and length 7 give 100
            // px. Otherwise space is used as-is.
            drawInfo.xAxisWidth = if (chartConfig.xAxisInfo.length > 0) {
                chartRectF.width() * 1f / max(1, chartConfig.xAxisInfo.length - 1)
            } else {
                chartConfig.xAxisInfo.space
            }
            // First frame after setData: start at the first point, or align the last point to the
            // right edge.
            if (drawInfo.firstDisplayData == EMPTY_DATA) {
                if (drawInfo.firstPriority) {
                    drawInfo.firstDisplayData = drawInfo.dataArray.first()
                    drawInfo.offset = 0f
                } else {
                    // Width 600, spacing 100 and 20 points give xDataCount 6, first index 13 and
                    // offset 0, so points 13 to 19 fill the six gaps. With 6 or fewer points it
                    // starts at index 0.
                    val xDataCount = ceil(chartRectF.width() * 1.0 / drawInfo.xAxisWidth).toInt()
                    if (xDataCount + 1 > drawInfo.dataArray.size) {
                        drawInfo.firstDisplayData = drawInfo.dataArray.first()
                        drawInfo.offset = 0f
                    } else {
                        drawInfo.firstDisplayData = drawInfo.dataArray[drawInfo.dataArray.size - xDataCount - 1]
                        drawInfo.offset = chartRectF.width() - xDataCount * drawInfo.xAxisWidth
                    }
                }
            }
            // Index before this frame's adjustments; compared at the end to detect a moved window.
            val previousIndex = drawInfo.dataArray.indexOf(drawInfo.firstDisplayData)
            var firstDisplayDataIndex = previousIndex

            // A positive offset means the drag pulled earlier points into view, so step back
            // ceil(offset / spacing) points. Offset 150 with spacing 100 steps back 2 and leaves
            // offset -50. Stepping past index 0 pins the window to the start with offset 0.
            if (drawInfo.offset > 0) {
                val diff = ceil(drawInfo.offset * 1.0 / drawInfo.xAxisWidth).toInt()
                if (firstDisplayDataIndex - diff < 0) {
                    firstDisplayDataIndex = 0
                    drawInfo.firstDisplayData = drawInfo.dataArray.first()
                    drawInfo.offset = 0f
                } else {
                    firstDisplayDataIndex -= diff
                    drawInfo.firstDisplayData = drawInfo.dataArray[firstDisplayDataIndex]
                    drawInfo.offset = drawInfo.offset - diff * drawInfo.xAxisWidth
                }
            }

            // If the last point would land left of the right edge, re-anchor so it sits on that
            // edge. With 20 points, first index 15, offset 0, spacing 100 and width 600, 400 <
            // 600, so the first index becomes 13. With too few points to fill the width, offset is
            // capped at 0.
            if (drawInfo.offset + drawInfo.xAxisWidth * (drawInfo.dataArray.size - firstDisplayDataIndex - 1) <
                chartRectF.width()
            ) {
                val xDataCount = ceil(chartRectF.width() * 1.0 / drawInfo.xAxisWidth).toInt()
                firstDisplayDataIndex = if (xDataCount < drawInfo.dataArray.size) {
                    drawInfo.dataArray.size - xDataCount - 1
                } else {
                    0
                }
                drawInfo.firstDisplayData = drawInfo.dataArray[firstDisplayDataIndex]
                drawInfo.offset = chartRectF.width() - drawInfo.xAxisWidth *
                    (drawInfo.dataArray.size - firstDisplayDataIndex - 1)
                if (drawInfo.offset > 0) {
                    drawInfo.offset = 0f
                }
            }

            // An offset of minus one spacing or more moves the first index forward; offset -250
            // with spacing 100 gives 2 steps and leaves offset -50.
            if (abs(drawInfo.offset) >= drawInfo.xAxisWidth) {
                val diff = floor(abs(drawInfo.offset * 1.0) / drawInfo.xAxisWidth).toInt()
                drawInfo.offset += (diff * drawInfo.xAxisWidth)
                firstDisplayDataIndex += diff
                drawInfo.firstDisplayData = drawInfo.dataArray[firstDisplayDataIndex]
            }

            // The count includes the partly visible point. Width 600, offset -50 and spacing 100
            // give 6, so the last index is first + 7, capped at the array end.
            val xDataCount = ceil((chartRectF.width() * 1.0 + drawInfo.offset) / drawInfo.xAxisWidth).toInt()
            val lastDisplayDataListIndex = min(firstDisplayDataIndex + xDataCount + 1, drawInfo.dataArray.size - 1)
            // Remeasures X label widths when they were never measured (default -1, or 0 after data
            // changes) or when the first visible point changed.
            if (drawInfo.xDataMaxWidth <= 0 || previousIndex != firstDisplayDataIndex) {
                paintPool.use(
                    XDataMaxWidthCalculator(
                        chartConfig,
                        drawInfo,
                        Ref.IntRef().apply { element = firstDisplayDataIndex },
                        lastDisplayDataListIndex
                    )
                )
            }
            // Fires only when the first index changes, not on scrolling within one spacing.
            if (previousIndex != firstDisplayDataIndex && mXAxisChangedListener != null) {
                val firstXValue = drawInfo.dataArray[firstDisplayDataIndex].xValue
                val lastXValue = drawInfo.dataArray[lastDisplayDataListIndex].xValue
                mXAxisChangedListener?.invoke(firstXValue, lastXValue)
            }
        }
    }

    /**
     * Queues one frame. The task polls every 20 ms until the state is START or STOP; with one
     * thread, later frames and drag updates queue behind a waiting task.
     */
    private fun update() {
        if (!drawThreadPool.isShutdown) {
            drawThreadPool.execute {
                while (mState.get() != STATE_START && mState.get() != STATE_STOP) {
                    try {
                        Thread.sleep(20)
                    } catch (exception: Exception) {
                        Logger.printThrowable(exception)
                    }
                }
                // lockCanvas returns null when no surface is available, and the frame is then
                // skipped.
                val canvas = holder.lockCanvas()
                if (canvas != null) {
                    try {
                        paintPool.use { paint ->
                            canvas.clear(paint)
                        }
                        // Read once so the whole frame uses one config and one DrawInfo, even if
                        // setters swap them mid-draw.
                        val chartConfig = this.mChartConfig
                        val drawInfo = this.mDrawInfo
                        val chartRectF = getChartRectF(canvas, chartConfig)
                        // Must run before drawXAxis and drawLine, which read the xAxisWidth,
                        // offset and firstDisplayData it sets.
                        calcDrawInfo(chartConfig, drawInfo, chartRectF)
                        drawBackground(canvas, chartConfig)
                        drawLegend(canvas, chartRectF, chartConfig)
                        drawYLeftAxis(canvas, chartRectF, chartConfig)
                        drawYRightAxis(canvas, chartRectF, chartConfig)
                        drawXAxis(canvas, chartRectF, chartConfig, drawInfo)
                        drawLine(canvas, chartConfig, drawInfo, chartRectF)
                        rectFPool.release(chartRectF)
                    } catch (e: Exception) {
                        Logger.printThrowable(e, "ChartView draw Fail!")
                    } finally {
                        // In finally, so a canvas locked here is always posted, even when drawing
                        // throws.
                        holder.unlockCanvasAndPost(canvas)
                    }
                }
            }
        }
    }

    /**
     * Data plus scroll state. dataArray and firstPriority are fixed per instance, while
     * calcDrawInfo rewrites the var fields each frame. equals and hashCode consider only
     * firstDisplayData, offset and dataArray content.
     */
    internal data class DrawInfo(
        val dataArray: Array<Data> = arrayOf(),
        val firstPriority: Boolean = true,
        var firstDisplayData: Data = EMPTY_DATA,
        var offset: Float = 0f,
        var xAxisWidth: Float = 0f,
        var xDataMaxWidth: Float = -1f
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as DrawInfo

            if (firstDisplayData != other.firstDisplayData) return false
            if (offset != other.offset) return false
            if (!dataArray.contentEquals(other.dataArray)) return false

            return true
        }

        override fun hashCode(): Int {
            var result = firstDisplayData.hashCode()
            result = 31 * result + offset.hashCode()
            result = 31 * result + dataArray.contentHashCode()
            return result
        }
    }

    /**
     * Chart settings; the arrays are compared and hashed by content, so configs with equal data
     * line lists are equal.
     */
    data class ChartConfig(
        val paddingLeft: Float = 0f,
        val paddingTop: Float = 0f,
        val paddingRight: Float = 0f,
        val paddingBottom: Float = 0f,
        val xAxisInfo: XAxisInfo = XAxisInfo(),
        val yLeftAxisInfo: YAxisInfo = YAxisInfo(),
        val yRightAxisInfo: YAxisInfo = YAxisInfo(),
        val legendInfo: LegendInfo = LegendInfo(),
        val dataLineInfos: Array<DataLineInfo> = arrayOf(),
        val background: Drawable? = null
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as ChartConfig

            if (paddingLeft != other.paddingLeft) return false
            if (paddingTop != other.paddingTop) return false
            if (paddingRight != other.paddingRight) return false
            if (paddingBottom != other.paddingBottom) return false
            if (xAxisInfo != other.xAxisInfo) return false
            if (yLeftAxisInfo != other.yLeftAxisInfo) return false
            if (yRightAxisInfo != other.yRightAxisInfo) return false
            if (legendInfo != other.legendInfo) return false
            if (!dataLineInfos.contentEquals(other.dataLineInfos)) return false
            return background == other.background
        }

        override fun hashCode(): Int {
            var result = paddingLeft.hashCode()
            result = 31 * result + paddingTop.hashCode()
            result = 31 * result + paddingRight.hashCode()
            result = 31 * result + paddingBottom.hashCode()
            result = 31 * result + xAxisInfo.hashCode()
            result = 31 * result + yLeftAxisInfo.hashCode()
            result = 31 * result + yRightAxisInfo.hashCode()
            result = 31 * result + legendInfo.hashCode()
            result = 31 * result + dataLineInfos.contentHashCode()
            result = 31 * result + (background?.hashCode() ?: 0)
            return result
        }
    }

    /**
     * Working copy seeded from the current config; nothing takes effect until config() passes a
     * new ChartConfig and firstPriority to setMethod.
     */
    class ChartConfigBuilder(
        private val setMethod: (ChartConfig, Boolean) -> Unit,
        chartConfig: ChartConfig, private var firstPriority: Boolean
    ) {

        private var paddingLeft: Float = chartConfig.paddingLeft
        private var paddingTop: Float = chartConfig.paddingTop
        private var paddingRight: Float = chartConfig.paddingRight
        private var paddingBottom: Float = chartConfig.paddingBottom

        internal var xAxisInfo: XAxisInfo = chartConfig.xAxisInfo
        internal var yLeftAxisInfo: YAxisInfo = chartConfig.yLeftAxisInfo
        internal var yRightAxisInfo: YAxisInfo = chartConfig.yRightAxisInfo
        internal var legendInfo: LegendInfo = chartConfig.legendInfo

        /**
         * Copied into a new list, so add and remove calls leave the current config's array
         * untouched.
         */
        internal val dataLineInfos: MutableList<DataLineInfo> = chartConfig.dataLineInfos.toMutableList()
        private var background: Drawable? = chartConfig.background
        /**
         * Runs a block and returns the builder, so setter calls chain.
         */
        private val configure = { body: () -> Unit -> this.apply { body() } }

        fun padding(padding: Float) = configure {
            this.paddingLeft = padding
            this.paddingTop = padding
            this.paddingRight = padding
            this.paddingBottom = padding
        }

        fun padding(left: Float, top: Float, right: Float, bottom: Float) = configure {
            this.paddingLeft = left
            this.paddingTop = top
            this.paddingRight = right
            this.paddingBottom = bottom
        }

        fun paddingLeft(left: Float) = configure { this.paddingLeft = left }
        fun paddingTop(top: Float) = configure { this.paddingTop = top }
        fun paddingRight(right: Float) = configure { this.paddingRight = right }
        fun paddingBottom(bottom: Float) = configure { this.paddingBottom = bottom }

        fun setXAxisInfo(builder: XAxisInfoBuilder.() -> Unit) = configure(XAxisInfoBlock(this, builder))

        fun setYLeftInfo(builder: YAxisInfoBuilder.() -> Unit) = configure(YLeftAxisInfoBlock(this, builder))

        fun setYRightInfo(builder: YAxisInfoBuilder.() -> Unit) = configure(YRightAxisInfoBlock(this, builder))

        fun setLegendInfo(builder: LegendInfoBuilder.() -> Unit) = configure(LegendInfoBlock(this, builder))

        fun removeAllDataLineInfos() = configure { this.dataLineInfos.clear() }

        fun addDataLineInfo(builder: DataLineInfoBuilder.() -> Unit) = configure(AddDataLineInfoBlock(this, builder))

        fun isFirstDataPriority(firstPriority: Boolean) = configure { this.firstPriority = firstPriority }

        fun setBackgroundBitmap(bitmap: Bitmap) = configure { this.background = BitmapDrawable(bitmap) }

        fun setBackgroundColor(color: Int) = configure { this.background = ColorDrawable(color) }

        /**
         * Resolves the drawable through ContextHolder.get() at call time.
         */
        fun setBackgroundRes(res: Int) = configure { this.background = ContextHolder.get().getDrawable(res) }

        fun config() = setMethod(
            ChartConfig(
                paddingLeft,
                paddingTop,
                paddingRight,
                paddingBottom,
                xAxisInfo,
                yLeftAxisInfo,
                yRightAxisInfo,
                legendInfo,
                dataLineInfos.toTypedArray(),
                background
            ), firstPriority
        )

    }

    /**
     * One X position: a label and one y value per series. Compared by content, so indexOf and the
     * EMPTY_DATA check match by value.
     */
    data class Data(val xValue: String, val yValues: FloatArray) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Data

            if (xValue != other.xValue) return false
            if (!yValues.contentEquals(other.yValues)) return false

            return true
        }

        override fun hashCode(): Int {
            var result = xValue.hashCode()
            result = 31 * result + yValues.contentHashCode()
            return result
        }
    }
}
