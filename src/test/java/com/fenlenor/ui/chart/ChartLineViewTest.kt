/*
 * Renders ChartLineView into a bitmap the test can read. Because Robolectric's SurfaceView gives
 * no canvas, the shadow's holder draws into a shared bitmap on lockCanvas and releases a semaphore
 * on each unlockCanvasAndPost. The test then waits for posted frames and looks for red rows in the
 * bitmap. The second test checks that a TextInfo builder changes only the colour.
 */
package com.fenlenor.ui.chart

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.fenlenor.util.ContextHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowSurfaceView
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ChartLineViewTest.BitmapSurfaceViewShadow::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChartLineViewTest {

    /** Robolectric's surface gives no canvas: this one draws into a bitmap the test can read. */
    @Implements(SurfaceView::class)
    class BitmapSurfaceViewShadow : ShadowSurfaceView() {
        @Implementation
        override fun getHolder(): SurfaceHolder = bitmapHolder

        companion object {
            lateinit var bitmap: Bitmap
            /**
             * Each posted frame adds one permit, so the test can wait for a number of frames.
             */
            val posted = Semaphore(0)
            /**
             * All other holder calls go to Robolectric's FakeSurfaceHolder.
             */
            val bitmapHolder = object : SurfaceHolder by ShadowSurfaceView.FakeSurfaceHolder() {
                override fun lockCanvas() = Canvas(bitmap)
                override fun unlockCanvasAndPost(canvas: Canvas) = posted.release()
            }
        }
    }

    @Test
    fun drawsTheLineOfTheDataBetweenTheAxisBounds() {
        val app = RuntimeEnvironment.getApplication()
        ContextHolder.set(app)
        // bitmap is lateinit and is read in lockCanvas, so it must be set before the view draws.
        BitmapSurfaceViewShadow.bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)
        val view = ChartLineView(app, Robolectric.buildAttributeSet().build())
        view.config {
            setYRightInfo { isEnabled(false) }
            setYLeftInfo { setMinValue(0f).setMaxValue(100f).setStep(25f) }
            addDataLineInfo { setLineInfo { setLineColor(Color.RED).setLineWidth(3f) } }
        }
        // Twelve points alternate between 10 and 90, so the line zigzags across most of the 0..100
        // axis.
        view.setData(Array(12) { ChartLineView.Data("$it", floatArrayOf(if (it % 2 == 0) 10f else 90f)) })
        // surfaceCreated is called directly, since no real surface is created here.
        view.surfaceCreated(view.holder)
        // Waits up to 10 seconds for three posted frames.
        assertTrue(BitmapSurfaceViewShadow.posted.tryAcquire(3, 10, TimeUnit.SECONDS))

        val bitmap = BitmapSurfaceViewShadow.bitmap
        val redRows = (0 until bitmap.height).filter { y ->
            (0 until bitmap.width).any { x -> bitmap.getPixel(x, y).let { Color.red(it) > 200 && Color.green(it) < 60 && Color.blue(it) < 60 } }
        }
        // The zigzag between 10 and 90 of 0..100 spans most of the chart's height.
        assertTrue(redRows.isNotEmpty())
        // With a height of 300, the first red row must lie above row 100 and the last below row
        // 150.
        assertTrue(redRows.first() < bitmap.height / 3 && redRows.last() > bitmap.height / 2)
    }

    @Test
    fun restylingTheAxisTextKeepsItsScaleAndRounding() {
        var built: TextInfo? = null
        // newBuilder passes the built TextInfo to the callback; setTextColor changes the colour
        // while decimals 2 and precision 1 carry over.
        TextInfo(decimals = 2, precision = 1).newBuilder { built = it }.setTextColor(Color.RED).build()
        assertEquals(Color.RED, built!!.color)
        assertEquals(2 to 1, built!!.decimals to built!!.precision)
    }
}
