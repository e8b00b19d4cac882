/*
 * Wires CarKeyboardUtil to seven SquareEditText boxes and a hidden KeyboardView, then types a
 * plate by sending key codes to the listener that the util installed on the keyboard. The test
 * expects a click on the first box to show the keyboard, each key to fill the next box, and the
 * keyboard to hide once the seventh box is filled. The listener therefore records true and then
 * false.
 */
package com.garrolia.platenumber

import android.app.Activity
import android.app.Application
import android.inputmethodservice.KeyboardView
import android.view.View
import android.widget.LinearLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CarKeyboardUtilTest {
    @Test
    fun keyboardTypesAPlateIntoItsBoxes() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val plateNumLayout = LinearLayout(activity).apply { repeat(7) { addView(SquareEditText(activity)) } }
        val keyboardView = KeyboardView(activity, null).apply { visibility = View.GONE }
        activity.setContentView(LinearLayout(activity).apply { addView(plateNumLayout); addView(keyboardView) })
        val shown = mutableListOf<Boolean>()
        CarKeyboardUtil(activity, plateNumLayout, keyboardView).setOnKeyboardListener(object : CarKeyboardUtil.OnKeyboardListener {
            override fun onKeyboard(show: Boolean) { shown.add(show) }
        })

        plateNumLayout.getChildAt(0).performClick()
        // KeyboardView exposes no public getter for its action listener, so reflection reads the
        // listener that CarKeyboardUtil set.
        val keys = KeyboardView::class.java.getDeclaredMethod("getOnKeyboardActionListener").apply { isAccessible = true }
            .invoke(keyboardView) as KeyboardView.OnKeyboardActionListener
        "沪A12345".forEach { keys.onKey(it.code, null) }

        val plate = (0 until 7).joinToString("") { (plateNumLayout.getChildAt(it) as SquareEditText).text }
        assertEquals("沪A12345", plate)
        assertEquals(listOf(true, false), shown)
    }
}
