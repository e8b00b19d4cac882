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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageLoaderTest {

    @Test
    fun loadsALocalImageIntoAnImageViewThroughCropAndCircle() {
        val app = RuntimeEnvironment.getApplication()
        ContextHolder.set(app)
        val file = File(app.cacheDir, "green.png")
        file.outputStream().use {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        val view = ImageView(app)
        view.layout(0, 0, 60, 40)

        ImageLoader.withNothing().localFile(file).cropCenter(40f, 40f).centerCircle().intoImage(view)
        val deadline = System.currentTimeMillis() + 10000
        while ((view.drawable as? ImageLoaderDrawableWrapper)?.type != DrawableType.RESULT && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        val bitmap = ((view.drawable as ImageLoaderDrawableWrapper).drawable as BitmapDrawable).bitmap
        assertEquals(40, bitmap.width)
        assertEquals(40, bitmap.height)
        assertEquals(Color.GREEN, bitmap.getPixel(20, 20))
        assertEquals(0, Color.alpha(bitmap.getPixel(0, 0)))
    }

    @Test
    fun loadsAFileAddressGivenToAuto() {
        val app = RuntimeEnvironment.getApplication()
        ContextHolder.set(app)
        val file = File(app.cacheDir, "red.png")
        file.outputStream().use {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        val view = ImageView(app)
        view.layout(0, 0, 30, 20)

        ImageLoader.withNothing().auto("file://${file.absolutePath}").intoImage(view)
        val deadline = System.currentTimeMillis() + 10000
        while ((view.drawable as? ImageLoaderDrawableWrapper)?.type != DrawableType.RESULT && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        val bitmap = ((view.drawable as ImageLoaderDrawableWrapper).drawable as BitmapDrawable).bitmap
        assertEquals(Color.RED, bitmap.getPixel(15, 10))
    }

    @Test
    fun loadsALocalImageIntoTheCompoundDrawableOfATextViewAndALabelView() {
        val app = RuntimeEnvironment.getApplication()
        ContextHolder.set(app)
        val (textFile, labelFile) = listOf("text.png", "label.png").map { name ->
            File(app.cacheDir, name).also { file ->
                file.outputStream().use {
                    Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
                        .compress(Bitmap.CompressFormat.PNG, 100, it)
                }
            }
        }
        val text = TextView(app).apply { text = "plate A12345" }
        val label = LabelView(app).apply { setText("plate A12345") }

        ImageLoader.withNothing().localFile(textFile).intoLeftCompoundDrawable(text)
        ImageLoader.withNothing().localFile(labelFile).intoLeftCompoundDrawable(label)
        val deadline = System.currentTimeMillis() + 10000
        while (listOf(text.compoundDrawables[0], label.getCompoundDrawables()[0]).any { (it as? ImageLoaderDrawableWrapper)?.type != DrawableType.RESULT }
            && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        for (view in listOf(text, label)) {
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            assertEquals(Color.BLUE, bitmap.getPixel(20, view.height / 2))
        }
    }
}
