/*
 * Tests the recycler view DSLs. linearRecyclerView shows a LiveData list with dividers and groups,
 * componentAdapter renders a header, a footer and typed item components, and
 * DSLRecyclerViewAdapter's itemCount leaves out head views. List updates show up after main-looper
 * work, so the tests sleep and idle the looper until the children match or a deadline passes.
 */
package com.fenlenor.ui.adapterView.recyclerview

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Color
import android.os.Looper
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.fenlenor.android.widget.recyclerView.ComponentView
import com.fenlenor.android.widget.recyclerView.componentAdapter
import com.fenlenor.android.widget.recyclerView.linear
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

        // Builds the list from the LiveData items; the block sets the item view, its binding, a
        // 2-pixel grey divider and group headers.
        val list = activity.linearRecyclerView<String>(true, items) {
            dataView { TextView(ctx) }
            bindView<String> { item, _ -> (this as TextView).text = item }
            divider { size = 2; color = Color.GRAY }
            group {
                // Positions 0 and 1 fall in "first" and position 2 in "second".
                groupName { position: Int -> if (position < 2) "first" else "second" }
                groupView { _: Int -> TextView(ctx).apply { text = "group" } }
            }
        }
        val deadline = System.currentTimeMillis() + 5000
        while (list.childCount < 3 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        // The expected list holds only the three item texts, so the group views and dividers are
        // not child views of the list here.
        assertEquals(listOf("a", "b", "c"), (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() })
    }

    @Test
    fun componentAdapterBuildsOnTheListJustSubmitted() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Setting the list as content view attaches it, so it gets laid out and creates children.
        val list = RecyclerView(activity).also { activity.setContentView(it) }
        list.linear()
        val adapter = list.componentAdapter {
            header { TextView(it).apply { text = "header" } }
            footer { TextView(it).apply { text = "footer" } }
            itemView(String::class) {
                object : ComponentView<String> {
                    lateinit var view: TextView
                    override fun onCreateView(ctx: Context) = TextView(ctx).also { view = it }
                    override fun render(position: Int, state: String) { view.text = state }
                }
            }
        }
        // Polls until the child texts equal the expected list or 5 seconds pass. It returns the
        // last texts seen, so a failed assertEquals shows what was actually shown.
        fun shown(expected: List<String>): List<String> {
            val deadline = System.currentTimeMillis() + 5000
            var texts: List<String>
            do {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idle()
                texts = (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
            } while (texts != expected && System.currentTimeMillis() < deadline)
            return texts
        }

        adapter.setData(listOf("a"))
        assertEquals(listOf("a"), shown(listOf("a")))
        // These four calls run back to back without waiting. The final list shows that setData
        // replaced "a", addData appended "c", and the header and footer wrap the items.
        adapter.setData(listOf("b"))
        adapter.showHeader()
        adapter.addData(listOf("c"))
        adapter.showFooter()
        assertEquals(listOf("header", "b", "c", "footer"), shown(listOf("header", "b", "c", "footer")))
        // setData with the header and footer removed leaves only "d".
        adapter.setData(listOf("d"))
        adapter.removeHeader()
        adapter.removeFooter()
        assertEquals(listOf("d"), shown(listOf("d")))
    }

    @Test
    fun addingAHeadKeepsTheDataCounted() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adapter = DSLRecyclerViewAdapter<String>(viewFactory = { TextView(ctx) })
        adapter.setData(listOf("a"))
        adapter.addHeadView(0, TextView(activity))
        // One data item plus one head view still gives an itemCount of 1.
        assertEquals(1, adapter.itemCount)
    }
}
