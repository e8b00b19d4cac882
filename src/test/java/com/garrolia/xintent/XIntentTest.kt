/*
 * Starts an activity through XIntent with four extras, rebuilds the target from the recorded
 * intent, and reads the extras back by type. The first String is read by class and the second
 * String by index 1. The Long is read by reified type and the list through readExtraList.
 */
package com.garrolia.xintent

import android.app.Activity
import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class XIntentTest {

    @Test
    fun extrasReachTheStartedActivity() {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        XIntent.startActivity(from, Activity::class, "13800138000", 7L, arrayListOf("a", "b"), "pwd")

        val intent = shadowOf(from).nextStartedActivity
        val to = Robolectric.buildActivity(Activity::class.java, intent).create().get()

        assertEquals("13800138000", XIntent.with(to).readExtra(String::class.java))
        // Index 1 selects the second String extra, "pwd", because "13800138000" comes first.
        assertEquals("pwd", XIntent.readSerializableExtra(to.intent, String::class.java, 1))
        assertEquals(7L, XIntent.with(to).readExtra<Long>())
        assertEquals(listOf("a", "b"), to.intent.readExtraList<String>())
    }
}
