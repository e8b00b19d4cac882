/*
 * Drives ImageLoader end to end with native Robolectric graphics. Each test writes a one-colour
 * PNG to the cache directory and starts a load into a view. It then polls until the view's
 * drawable is an ImageLoaderDrawableWrapper of type RESULT, idling the main looper so that results
 * posted from loader threads are applied. Pixel checks on the final bitmap then confirm the size,
 * colour and transforms. ContextHolder is given the application when the test class is built,
 * before any loader call.
 */
package com.fenlenor.image.loader

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fenlenor.android.widget.LabelView
import com.fenlenor.util.ContextHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageLoaderTest {
    /**
     * Setting ContextHolder in the field initializer means every test has it before its first
     * load.
     */
    private val app = RuntimeEnvironment.getApplication().also { ContextHolder.set(it) }

    /** A PNG of one colour in the app's cache. */
    private fun png(name: String, width: Int, height: Int, color: Int) = File(app.cacheDir, name).also { file ->
        file.outputStream().use {
            // PNG at quality 100 is lossless, so the decoded pixels keep exactly the colour
            // written.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }

    /** Waits for the loader's result in the view and gives its bitmap. */
    private fun ImageView.resultBitmap(): Bitmap {
        // If the 10-second deadline passes without a RESULT, the casts below throw instead of the
        // loop waiting forever.
        val deadline = System.currentTimeMillis() + 10000
        while ((drawable as? ImageLoaderDrawableWrapper)?.type != DrawableType.RESULT && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            // Runs the main-looper tasks posted by the loader, which is how the result reaches the
            // view.
            shadowOf(Looper.getMainLooper()).idle()
        }
        return ((drawable as ImageLoaderDrawableWrapper).drawable as BitmapDrawable).bitmap
    }

    @Test
    fun requestsRunSideBySideUpToThePoolSize() {
        // Each Request counts the latch down and then waits for the other, so the latch reaches
        // zero within 3 seconds only if both run at once on the two-thread pool.
        val pool = Configuration.createThreadPool(2, "imageRequestThread")
        val bothRunning = CountDownLatch(2)
        class Request : Runnable, Comparable<Request> {
            override fun run() { bothRunning.countDown(); bothRunning.await(10, TimeUnit.SECONDS) }
            override fun compareTo(other: Request) = 0
        }
        repeat(2) { pool.execute(Request()) }
        assertTrue(bothRunning.await(3, TimeUnit.SECONDS))
    }

    @Test
    fun loadsALocalImageIntoAnImageViewThroughCropAndCircle() {
        val file = png("green.png", 60, 40, Color.GREEN)
        val view = ImageView(app)
        // Laying the view out gives it a 60x40 size before the load starts.
        view.layout(0, 0, 60, 40)

        // The 60x40 image is cropped to its centre 40x40 and then cut to a circle of radius 20
        // about (20, 20). The centre stays green, while corner (0, 0) lies outside the circle and
        // becomes transparent.
        ImageLoader.withNothing().localFile(file).cropCenter(40f, 40f).centerCircle().intoImage(view)
        val bitmap = view.resultBitmap()
        assertEquals(40, bitmap.width)
        assertEquals(40, bitmap.height)
        assertEquals(Color.GREEN, bitmap.getPixel(20, 20))
        assertEquals(0, Color.alpha(bitmap.getPixel(0, 0)))
    }

    @Test
    fun loadsAFileAddressGivenToAuto() {
        val file = png("red.png", 30, 20, Color.RED)
        val view = ImageView(app)
        view.layout(0, 0, 30, 20)

        ImageLoader.withNothing().auto("file://${file.absolutePath}").intoImage(view)
        val bitmap = view.resultBitmap()
        assertEquals(Color.RED, bitmap.getPixel(15, 10))
    }

    @Test
    fun loadsALocalImageIntoTheCompoundDrawableOfATextViewAndALabelView() {
        val (textFile, labelFile) = listOf("text.png", "label.png").map { png(it, 40, 40, Color.BLUE) }
        val text = TextView(app).apply { text = "plate A12345" }
        val label = LabelView(app).apply { setText("plate A12345") }

        ImageLoader.withNothing().localFile(textFile).intoLeftCompoundDrawable(text)
        ImageLoader.withNothing().localFile(labelFile).intoLeftCompoundDrawable(label)
        val deadline = System.currentTimeMillis() + 10000
        // Waits until the left compound drawables of both views hold a RESULT, or until the
        // deadline.
        while (listOf(text.compoundDrawables[0], label.getCompoundDrawables()[0]).any { (it as? ImageLoaderDrawableWrapper)?.type != DrawableType.RESULT }
            && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        for (view in listOf(text, label)) {
            // Measuring with UNSPECIFIED and laying out to the measured size lets the views be
            // drawn. Point (20, h/2) falls inside the 40-pixel-wide left drawable.
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            assertEquals(Color.BLUE, bitmap.getPixel(20, view.height / 2))
        }
    }
}
