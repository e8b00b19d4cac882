/*
 * Plays an animated image from a Movie, drawing the frame that matches the time elapsed since
 * playback started, scaled to fit and centred in the view. Each setter for the source ends in
 * setGifMovie, which starts playback or draws the first frame. While the status is PLAY, onDraw
 * asks for another redraw, and that keeps the animation going. invalidateView only posts a redraw
 * while the visibility callbacks report the view as visible, so the loop stops while hidden and
 * restarts when shown again.
 */
package com.fenlenor.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Movie
import android.util.AttributeSet
import android.view.View
import com.fenlenor.extensions.transaction
import com.fenlenor.util.PhoneUtil
import java.io.InputStream
import kotlin.math.min

/**
 * 展示動態圖
 */
class GifView(ctx: Context, attrs: AttributeSet) : View(ctx, attrs) {
    /**
     * GIF動畫資源
     */
    private var gifMovie: Movie? = null

    /**
     * 是否自動播放
     */
    private var isAutoPlay: Boolean = false

    /**
     * 是否支持循環播放
     */
    private var loopPlayback: Boolean = false

    /**
     * GIF開始播放時間
     */
    private var gifStartTime: Long = 0

    /**
     * GIF已播放時間
     */
    private var gifLastTime = 0

    /**
     * GIF播放狀態：播放中(PLAY)、暫停(PAUSE)、空閒(IDLE)
     */
    private var mStatus = STATUS_IDLE

    /**
     * 可見
     */
    private var mVisible: Boolean = false

    companion object {
        private const val STATUS_IDLE = 0
        private const val STATUS_PLAY = 1
        private const val STATUS_PAUSE = 2
    }

    init {
        // Movie frames are drawn on a software layer; setLayerType only exists from API 11.
        if (PhoneUtil.phoneSDK >= 11) {
            setLayerType(LAYER_TYPE_SOFTWARE, null)
        }

        /**
         * 設置是否自動播放，默認為自動播放
         */
        isAutoPlay = true
        /**
         * 是否支持循環播放，默認為循環播放
         */
        loopPlayback = true
        // Starts as visible so invalidateView works before any visibility callback has run.
        mVisible = true
    }

    /**
     * 設置GIF動畫圖片Movie
     */
    fun setGifMovie(movie: Movie) {
        // Resetting the start time makes the next onDraw treat the new movie as starting at frame
        // 0.
        gifMovie = movie
        gifStartTime = 0
        if (isAutoPlay) {
            play()
        } else {
            // 從頭開始播放
            postInvalidate()
        }
    }

    /**
     * 設置GIF圖片資源ID
     */
    fun setGifResId(resId: Int) {
        setGifMovie(resources.getMovie(resId))
    }

    /**
     * 設置GIF圖片資源ByteArray
     */
    fun setGifBytes(bytes: ByteArray) {
        // decodeByteArray returns null for data it cannot decode, and then the current movie is
        // kept.
        Movie.decodeByteArray(bytes, 0, bytes.size)?.let { setGifMovie(it) }
    }

    /**
     * 設置GIF圖片資源InputStream
     */
    fun setGifInputStream(inputStream: InputStream) {
        // The whole stream is read into memory before decoding; this method does not close it.
        setGifBytes(inputStream.readBytes())
    }

    /**
     * 設置是否自動播放
     *
     * @param isAutoPlay true/false
     */
    fun isAutoPlay(isAutoPlay: Boolean) {
        // Only affects later calls to setGifMovie, not the movie already showing.
        this.isAutoPlay = isAutoPlay
    }

    /**
     * 設置播放狀態為暫停
     */
    fun pause() {
        // Only changes the status, so onDraw stops asking for redraws and the last frame stays.
        // gifStartTime is not touched, so any later redraw shows the frame for the full time since
        // the start.
        mStatus = STATUS_PAUSE
    }

    /**
     * 設置播放狀態為播放
     */
    fun play() {
        // Always restarts from frame 0, because onDraw takes the current time as the new start.
        mStatus = STATUS_PLAY
        // 從頭開始播放
        gifStartTime = 0
        invalidateView()
    }

    /**
     * 設置是否為循環播放模式
     *
     * @param loopPlayback true/false
     */
    fun setPlayMode(loopPlayback: Boolean) {
        this.loopPlayback = loopPlayback
        // Redraws so that the new mode takes effect at the next frame.
        invalidateView()
    }

    fun isPlay(): Boolean {
        return mStatus == STATUS_PLAY
    }

    fun isLoopPlayback(): Boolean {
        return loopPlayback
    }

    /**
     * Sizes are changed only once a movie is set. Padding is added to the movie's size, within the
     * parent's limit: EXACTLY 200 measures 200, and AT_MOST 200 with a 190 movie and 8 + 8 padding
     * measures 200.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        gifMovie?.let {
            val width = when (MeasureSpec.getMode(widthMeasureSpec)) {
                MeasureSpec.AT_MOST -> min(MeasureSpec.getSize(widthMeasureSpec), it.width() + paddingStart + paddingEnd)
                MeasureSpec.EXACTLY -> MeasureSpec.getSize(widthMeasureSpec)
                MeasureSpec.UNSPECIFIED -> it.width() + paddingStart + paddingEnd
                else -> it.width() + paddingStart + paddingEnd
            }

            val height = when (MeasureSpec.getMode(heightMeasureSpec)) {
                MeasureSpec.AT_MOST -> min(MeasureSpec.getSize(heightMeasureSpec), it.height() + paddingTop + paddingBottom)
                MeasureSpec.EXACTLY -> MeasureSpec.getSize(heightMeasureSpec)
                MeasureSpec.UNSPECIFIED -> it.height() + paddingTop + paddingBottom
                else -> it.height() + paddingTop + paddingBottom
            }

            setMeasuredDimension(width, height)
        }
    }

    /**
     * While the view is hidden no redraw is posted, which breaks the onDraw loop until a
     * visibility callback calls this again. From API 16 the redraw is tied to the next display
     * frame.
     */
    private fun invalidateView() {
        if (mVisible) {
            if (PhoneUtil.phoneSDK >= 16) {
                postInvalidateOnAnimation()
            } else {
                postInvalidate()
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        gifMovie?.let {
            // 當前時間
            val gifCurrentTime = System.currentTimeMillis()
            // 首次開始
            if (gifStartTime == 0L) {
                // The start is set lazily on the first draw after play() or setGifMovie reset it
                // to 0.
                gifStartTime = gifCurrentTime
            }
            // 已播放時間取余gif時長
            val duration = it.duration()
            // Elapsed time wraps at the movie length. For example, duration 1000, start 5000 and
            // now 7300 give 300. A duration of 0 always gives frame 0 and avoids a modulo by zero.
            var useTime: Int = if (duration > 0) ((gifCurrentTime - gifStartTime) % duration).toInt() else 0

            // 在不支持循環時，當前已播放時間小於上一次播放時間，說明已經播放完成一次
            if (!loopPlayback && gifLastTime > useTime) {
                // For example, the last time was 950 and the new one is 20. The status becomes
                // IDLE, so isPlay() is false below and the redraw loop ends on frame 0.
                mStatus = STATUS_IDLE
                gifLastTime = 0
                it.setTime(0)
            } else {
                gifLastTime = useTime
                it.setTime(useTime)
            }

            canvas.transaction {
                // Fits the whole movie inside the canvas. For a 400x300 canvas and a 200x100 movie
                // the scale is min(2, 3) = 2. The movie is drawn at (100, 100) and scaled about
                // (200, 150), so it spans x 0 to 400.
                val scale = min(canvas.width * 1.0f / it.width(), canvas.height * 1.0f / it.height())
                canvas.scale(scale, scale, canvas.width / 2f, canvas.height / 2f)
                it.draw(canvas, (canvas.width - it.width()) / 2f, (canvas.height - it.height()) / 2f)
            }

            // This self-posted redraw is what advances the animation; it stops after pause() or
            // when a non-looping movie ends.
            if (isPlay()) {
                //保證繪制循環
                invalidateView()
            }
        }
    }

    /**
     * Each of these three callbacks overwrites mVisible, so the one that fired last decides
     * whether redraws are posted.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        mVisible = (visibility == View.VISIBLE)
        invalidateView()
    }

    /**
     * Refreshes after the window is shown or hidden, so the redraw loop resumes when it becomes
     * visible again.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // 當前view是否对用户可见
        mVisible = (visibility == View.VISIBLE)
        invalidateView()
    }

    override fun onScreenStateChanged(screenState: Int) {
        super.onScreenStateChanged(screenState)
        // 当前view是否是锁屏不可见
        // 非锁屏时，则为可见
        mVisible = screenState == View.SCREEN_STATE_ON
        // With the screen off, mVisible is false and invalidateView posts nothing, which halts the
        // loop until the screen comes back on.
        invalidateView()
    }
}
