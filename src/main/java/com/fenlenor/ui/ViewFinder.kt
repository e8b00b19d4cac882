/*
 * Draws an animated scan-window overlay on a translucent SurfaceView kept above the window: a
 * dimmed mask around a centred rectangle, a border, corner brackets and a line sweeping up and
 * down inside it. Each frame is message 0 on a Handler, and each message queues one drawing task
 * on a single-thread executor, which schedules the next frame about 20 ms later. DrawInfo holds
 * the paints, sizes and cached paths shared by the setters and the draw task. mState gates
 * scheduling: nothing is drawn before start(), and surface destruction pauses the loop until the
 * surface is recreated.
 */
package com.fenlenor.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.RectF
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.fenlenor.log.Logger
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

class ViewFinder @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SurfaceView(context, attrs), SurfaceHolder.Callback {

    /**
     * Only STATE_START lets frames be scheduled or drawn, and only STATE_PAUSE is resumed by
     * surfaceCreated.
     */
    companion object {
        private const val STATE_IDLE = 0 //未初始化状态
        private const val STATE_START = 1 //开始状态
        private const val STATE_PAUSE = 2 //进入后台暂停状态
        private const val STATE_STOP = 3 //停止状态
    }

    /**
     * The window rectangle and the three paths are cached and must be rebuilt by update() or
     * updateCorner() whenever the canvas size, window size or corner settings change.
     */
    private class DrawInfo {
        var canvasHeight: Int = 0
        var canvasWidth: Int = 0
        var mScanWindowWidth = 0f
        var mScanWindowHeight = 0f
        var scanLineOffset = 0f
        var mCornerLength = 0f

        private val createPaint = { block: Paint.() -> Unit ->
            Paint().apply {
                isAntiAlias = true
                block()
            }
        }

        val mMaskPaint = createPaint {
            // ARGB colour: partly transparent black, so the area outside the window is dimmed, not
            // hidden.
            color = 0x60000000
            style = Paint.Style.FILL
        }

        val mBorderPaint = createPaint {
            color = Color.WHITE
            strokeWidth = 2f
            style = Paint.Style.STROKE
        }

        val mCornerPaint = createPaint {
            color = Color.GREEN
            strokeWidth = 4f
            style = Paint.Style.STROKE
        }

        val mScanLinePaint = createPaint {
            color = Color.RED
            strokeWidth = 5f
        }

        /**
         * Pixels the line moves per frame; with frames about 20 ms apart, 10 gives 500 px per
         * second.
         */
        var mScanLineMoveSpeed = 10

        val windowRectF = RectF()
        val maskPath = Path()
        val borderPath = Path()
        val cornerPath = Path()
        /**
         * +1 moves the line down, -1 up; flipped at each end of the window.
         */
        var scanLineMoveDirection = 1

        fun updateCorner() {
            cornerPath.reset()
            // Moves corner lines inward so the outer edge of the thicker corner stroke meets the
            // outer edge of the border stroke; widths 4 and 2 give 2 - 1 = 1 px.
            val offset = mCornerPaint.strokeWidth / 2 - mBorderPaint.strokeWidth / 2
            // Each corner is one L-shaped subpath with arms mCornerLength long: top-left here,
            // then top-right, bottom-right and bottom-left.
            cornerPath.moveTo(windowRectF.left + offset, windowRectF.top + mCornerLength)
            cornerPath.lineTo(windowRectF.left + offset, windowRectF.top + offset)
            cornerPath.lineTo(windowRectF.left + mCornerLength, windowRectF.top + offset)

            cornerPath.moveTo(windowRectF.right - mCornerLength, windowRectF.top + offset)
            cornerPath.lineTo(windowRectF.right - offset, windowRectF.top + offset)
            cornerPath.lineTo(windowRectF.right - offset, windowRectF.top + mCornerLength)

            cornerPath.moveTo(windowRectF.right - offset, windowRectF.bottom - mCornerLength)
            cornerPath.lineTo(windowRectF.right - offset, windowRectF.bottom - offset)
            cornerPath.lineTo(windowRectF.right - mCornerLength, windowRectF.bottom - offset)

            cornerPath.moveTo(windowRectF.left + mCornerLength, windowRectF.bottom - offset)
            cornerPath.lineTo(windowRectF.left + offset, windowRectF.bottom - offset)
            cornerPath.lineTo(windowRectF.left + offset, windowRectF.bottom - mCornerLength)
        }

        fun update() {
            // Centres the window; a 1080x1920 canvas and a 600x600 window give left 240, top 660,
            // right 840, bottom 1260. While the canvas size is still 0 the coordinates are
            // negative until the first frame sees the real size and calls update() again.
            windowRectF.left = (canvasWidth - mScanWindowWidth) / 2
            windowRectF.top = (canvasHeight - mScanWindowHeight) / 2
            windowRectF.right = windowRectF.left + mScanWindowWidth
            windowRectF.bottom = windowRectF.top + mScanWindowHeight

            // Four rectangles around the window: a full-width strip above, a strip left of it down
            // to the bottom, a strip below it out to the right edge, and a strip right of it at
            // window height.
            maskPath.reset()
            maskPath.moveTo(0f, 0f)
            maskPath.lineTo(1f * canvasWidth, 0f)
            maskPath.lineTo(1f * canvasWidth, windowRectF.top)
            maskPath.lineTo(0f, windowRectF.top)
            maskPath.lineTo(0f, 0f)

            maskPath.moveTo(0f, windowRectF.top)
            maskPath.lineTo(windowRectF.left, windowRectF.top)
            maskPath.lineTo(windowRectF.left, 1f * canvasHeight)
            maskPath.lineTo(0f, 1f * canvasHeight)
            maskPath.lineTo(0f, windowRectF.top)

            maskPath.moveTo(windowRectF.left, windowRectF.bottom)
            maskPath.lineTo(1f * canvasWidth, windowRectF.bottom)
            maskPath.lineTo(1f * canvasWidth, 1f * canvasHeight)
            maskPath.lineTo(windowRectF.left, 1f * canvasHeight)
            maskPath.lineTo(windowRectF.left, windowRectF.bottom)

            maskPath.moveTo(windowRectF.right, windowRectF.top)
            maskPath.lineTo(1f * canvasWidth, windowRectF.top)
            maskPath.lineTo(1f * canvasWidth, windowRectF.bottom)
            maskPath.lineTo(windowRectF.right, windowRectF.bottom)
            maskPath.lineTo(windowRectF.right, windowRectF.top)

            borderPath.reset()
            borderPath.moveTo(windowRectF.left, windowRectF.top)
            borderPath.lineTo(windowRectF.right, windowRectF.top)
            borderPath.lineTo(windowRectF.right, windowRectF.bottom)
            borderPath.lineTo(windowRectF.left, windowRectF.bottom)
            borderPath.lineTo(windowRectF.left, windowRectF.top)

            updateCorner()
        }
    }

    /**
     * One worker thread runs every frame and every rebuild posted through it, so those never
     * overlap each other.
     */
    private val drawThreadPool = Executors.newSingleThreadExecutor()
    private val drawInfo = DrawInfo()
    /**
     * Atomic because the draw thread reads it while other threads change it.
     */
    private val mState = AtomicInteger(STATE_IDLE)
    /**
     * Assigned in init but only called once construction has finished and updateUIHandler exists.
     */
    private val updateUI: (delayMillis: Long) -> Unit

    init {
        holder.addCallback(this)
        // Together these let the cleared parts of each frame show the content beneath the view.
        holder.setFormat(PixelFormat.TRANSLUCENT)
        setZOrderOnTop(true)

        // Removing message 0 first keeps at most one frame pending; outside STATE_START the call
        // only cancels.
        updateUI = {
            updateUIHandler.removeMessages(0)
            if (mState.get() == STATE_START) {
                if (it <= 0) updateUIHandler.sendEmptyMessage(0)
                else updateUIHandler.sendEmptyMessageDelayed(0, it)
            }
        }
    }

    private val updateUIHandler = UpdateUIHandler {
        // Checked again because stop() or surface destruction may have run after the message was
        // posted.
        if (mState.get() != STATE_START)
            return@UpdateUIHandler

        drawThreadPool.execute {
            // Null while the surface is not ready; that case retries after 500 ms.
            val canvas: Canvas? = holder.lockCanvas()
            if (canvas != null) {
                try {
                    // Also true on the first frame, when both cached sizes are 0.
                    if (canvas.width != drawInfo.canvasWidth || canvas.height != drawInfo.canvasHeight) {
                        drawInfo.canvasWidth = canvas.width
                        drawInfo.canvasHeight = canvas.height
                        drawInfo.update()
                    }
                    // Clears to full transparency so nothing of the previous frame remains.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

                    //绘制阴影蒙版
                    canvas.drawPath(drawInfo.maskPath, drawInfo.mMaskPaint)

                    //绘制边框
                    canvas.drawPath(drawInfo.borderPath, drawInfo.mBorderPaint)

                    //绘制扫描线
                    canvas.drawLine(
                        drawInfo.windowRectF.left + drawInfo.mBorderPaint.strokeWidth / 2,
                        drawInfo.windowRectF.top + drawInfo.scanLineOffset,
                        drawInfo.windowRectF.right - drawInfo.mBorderPaint.strokeWidth / 2,
                        drawInfo.windowRectF.top + drawInfo.scanLineOffset,
                        drawInfo.mScanLinePaint
                    )

                    //扫描线移动
                    drawInfo.scanLineOffset += drawInfo.scanLineMoveDirection * drawInfo.mScanLineMoveSpeed
                    // Clamps the offset to [0, window height] and reverses; e.g. height 600, speed
                    // 10, offset 595 becomes 605, is set to 600, and the line then moves up.
                    if (drawInfo.scanLineOffset > drawInfo.windowRectF.height()) {
                        drawInfo.scanLineOffset = drawInfo.windowRectF.height()
                        drawInfo.scanLineMoveDirection = -1 * drawInfo.scanLineMoveDirection
                    } else if (drawInfo.scanLineOffset < 0) {
                        drawInfo.scanLineOffset = 0f
                        drawInfo.scanLineMoveDirection = -1 * drawInfo.scanLineMoveDirection
                    }

                    canvas.drawPath(drawInfo.cornerPath, drawInfo.mCornerPaint)

                    // The loop continues only while the line is visible; with zero width or colour
                    // one static frame is drawn and the loop stops until updateUI is called again.
                    if (drawInfo.mScanLinePaint.strokeWidth > 0 && drawInfo.mScanLinePaint.color != 0) {
                        updateUI(20)
                    }
                } catch (e: Exception) {
                    Logger.printThrowable(e)
                } finally {
                    // In finally so the canvas is released even when drawing throws.
                    holder.unlockCanvasAndPost(canvas)
                }
            } else {
                updateUI(500)
            }
        }
    }

    /**
     * Handler() binds to the looper of the thread constructing the view; any message runs the
     * callback, which hands drawing to the executor.
     */
    private class UpdateUIHandler(private val updateUI: () -> Unit) : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            updateUI()
        }
    }

    fun setMaskColor(color: Int) {
        drawInfo.mMaskPaint.color = color
    }

    fun setBorderColor(color: Int) {
        drawInfo.mBorderPaint.color = color
    }

    /**
     * Rebuilds the corners on the calling thread, while the other geometry setters queue the
     * rebuild on the draw thread.
     */
    fun setBorderWidth(width: Float) {
        drawInfo.mBorderPaint.strokeWidth = width
        drawInfo.updateCorner()
    }

    fun setScanWindowWidth(width: Float) {
        drawInfo.mScanWindowWidth = width
        drawThreadPool.execute { drawInfo.update() }
    }

    fun setScanWindowHeight(height: Float) {
        drawInfo.mScanWindowHeight = height
        drawThreadPool.execute { drawInfo.update() }
    }

    fun setScanWindowSize(width: Float, height: Float) {
        drawInfo.mScanWindowWidth = width
        drawInfo.mScanWindowHeight = height
        drawThreadPool.execute { drawInfo.update() }
    }

    fun setCornerColor(color: Int) {
        drawInfo.mCornerPaint.color = color
    }

    fun setCornerWidth(width: Float) {
        drawInfo.mCornerPaint.strokeWidth = width
        drawThreadPool.execute { drawInfo.updateCorner() }
    }

    fun setCornerLength(length: Float) {
        drawInfo.mCornerLength = length
        drawThreadPool.execute { drawInfo.updateCorner() }
    }

    /**
     * Restarts a loop that stopped because the line was invisible; effective only in STATE_START.
     */
    fun setScanLineColor(color: Int) {
        drawInfo.mScanLinePaint.color = color
        updateUI(500)
    }

    fun setScanLineWidth(width: Float) {
        drawInfo.mScanLinePaint.strokeWidth = width
        updateUI(500)
    }

    fun setScanLineMoveSpeed(size: Int) {
        drawInfo.mScanLineMoveSpeed = if (size <= 0) 10 else size
        updateUI(500)
    }

    fun setScanLineMoveTime(time: Long) {
        // Converts a sweep time in ms to pixels per 20 ms frame from the current window height, so
        // set the window size first; height 600 and time 2000 give 6 px, and 100 frames of 20 ms
        // cover 600. Results below 1 fall back to 10.
        drawInfo.mScanLineMoveSpeed = ((20 * drawInfo.mScanWindowHeight) / time).toInt().let { if (it <= 0) 10 else it }
        updateUI(500)
    }

    fun start() {
        mState.set(STATE_START)
        updateUI(0)
    }

    fun stop() {
        // A task already handed to the executor still draws once, but its updateUI call then does
        // nothing.
        updateUIHandler.removeMessages(0)
        mState.set(STATE_STOP)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // Resumes only a loop paused by surfaceDestroyed; a stopped or never-started view stays
        // idle.
        if (mState.get() == STATE_PAUSE) {
            start()
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        // When running, the next frame notices the new size and rebuilds geometry.
        updateUI(500)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Only a running loop becomes PAUSE, so a stopped view is not restarted by the next
        // surfaceCreated.
        mState.compareAndSet(STATE_START, STATE_PAUSE)
        updateUIHandler.removeMessages(0)
    }
}
