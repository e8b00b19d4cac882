package com.fenlenor.ui.adapterView.recyclerview

import android.app.Activity
import android.app.Application
import android.graphics.Color
import android.os.Looper
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RecyclerViewDSLTest {

    @Test
    fun showsTheLiveDataListWithGroupsAndDividers() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val items = MutableLiveData(listOf("a", "b", "c"))

        val list = activity.linearRecyclerView<String>(true, items) {
            dataView { TextView(ctx) }
            bindView<String> { item, _ -> (this as TextView).text = item }
            divider { size = 2; color = Color.GRAY }
            group {
                groupName { position: Int -> if (position < 2) "first" else "second" }
                groupView { _: Int -> TextView(ctx).apply { text = "group" } }
            }
        }
        val deadline = System.currentTimeMillis() + 5000
        while (list.childCount < 3 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertEquals(listOf("a", "b", "c"), (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() })
    }
}
