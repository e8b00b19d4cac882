/*
 * Checks that onClickCompoundDrawableEnd calls its handler on the bound Screen only when a tap
 * lands on the end compound drawable of a CustomTextView.
 */
package com.fenlenor.dataBinding

import android.app.Activity
import android.app.Application
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import com.fenlenor.android.widget.CustomTextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CompoundDrawableClickTest {

    /**
     * Counts handler calls so the test can tell whether a tap was reported.
     */
    class Screen {
        var endIconClicks = 0
        fun onEndIcon() { endIconClicks++ }
    }

    /**
     * Sends a down and an up at the same point 50 ms apart. It then idles the main looper for a
     * second so that anything the view posted in response to the touch runs.
     */
    private fun CustomTextView.tap(x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun reportsATapOnTheEndDrawableOnly() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = CustomTextView(activity)
        view.text = "label"
        // The drawable's bounds make it 30 by 30 pixels, and the layout params give the view 300
        // by 60.
        view.setCompoundDrawables(null, null, ColorDrawable(Color.RED).apply { setBounds(0, 0, 30, 30) }, null)
        activity.setContentView(view, ViewGroup.LayoutParams(300, 60))
        shadowOf(Looper.getMainLooper()).idle()
        val screen = Screen()
        DataBindingBuilder(view, Screen::class.java, screen).onClickCompoundDrawableEnd(Screen::onEndIcon)

        // x 10 falls in the text area at the start of the view, so no call is expected.
        view.tap(10f, 30f)
        assertEquals(0, screen.endIconClicks)
        // width minus totalPaddingEnd, plus compoundDrawablePadding, is the drawable's left edge,
        // and 15 more is its middle. For example, with a width of 300 and no padding: 300 - 30 + 0
        // + 15 = 285.
        view.tap(view.width - view.totalPaddingEnd + view.compoundDrawablePadding + 15f, 30f)
        assertEquals(1, screen.endIconClicks)
    }
}
