package com.talmedor.anetu

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The README's start, not a test (run it with -Dtest=StartApp): starts stubs/server, runs the
 * program in Robolectric (the manifest's application and launcher activity) pointed at it through
 * the app's server setting, agrees to the first-start privacy dialog and follows the screens that
 * open; writes what each shows (its text and a PNG picture) to target/start/.
 * -Dstart.http / -Dstart.mqtt pick the server's ports (0, the default: free ones).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val server = startLocalServers(Integer.getInteger("start.http", 0), Integer.getInteger("start.mqtt", 0))
        val app = RuntimeEnvironment.getApplication()
        val out = File("target/start").apply { deleteRecursively(); mkdirs() }
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var screen = 0
        while (intent != null && screen < 5) {
            val name = intent.component!!.className
            val cls = try {
                Class.forName(name).asSubclass(Activity::class.java)
            } catch (e: ClassNotFoundException) {
                File(out, "screen-$screen.txt").writeText("$name: not in the build\n")
                break
            }
            val activity = Robolectric.buildActivity(cls, intent).setup().get()
            repeat(15) { Thread.sleep(200); shadowOf(Looper.getMainLooper()).idle() }
            val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
            val views = listOfNotNull(activity.window.decorView, dialog?.window?.decorView)
            File(out, "screen-$screen.txt").writeText("$name\n" + views.flatMap { it.texts() }.joinToString("\n") + "\n")
            views.forEachIndexed { i, view -> view.savePng(File(out, "screen-$screen${if (i == 0) "" else "-dialog"}.png")) }
            dialog?.findViewById<View>(R.id.btCommit)?.performClick()
            intent = shadowOf(activity).nextStartedActivity
            screen++
        }
        server.stop()
    }

    private fun View.texts(): List<String> = when {
        visibility != View.VISIBLE -> emptyList()
        this is TextView -> listOf(text.toString()).filter { it.isNotBlank() }
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    private fun View.savePng(file: File) {
        val bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
