/*
 * Drives AdapterX inside a Robolectric activity. The adapter is built from a holder class, a
 * starting list and one extra argument. The list then grows through adapter.datas, and the texts
 * of the laid-out rows are read back. LabelHolder writes prefix, position and item into each row,
 * so the expected texts show that the extra argument reached the holder after the view.
 */
package com.garrolia.adapterx

import android.app.Activity
import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Like the app's holders: the layout goes to IViewHolder, the row's root is the TextView. */
class LabelHolder(v: View, private val prefix: String) : IViewHolder<String>(v, android.R.layout.simple_list_item_1) {
    /**
     * The layout handed to IViewHolder is simple_list_item_1, whose root is a TextView, so this
     * cast holds.
     */
    private val tv = itemView as TextView

    override fun update(data: String, position: Int) {
        tv.text = "$prefix$position:$data"
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdapterXTest {

    @Test
    fun showsAListThroughItsViewHolder() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val recyclerView = RecyclerView(activity)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        activity.setContentView(recyclerView)
        // The trailing "#" follows the list and is expected to arrive as LabelHolder's prefix.
        val adapter = AdapterX(activity, LabelHolder::class, mutableListOf("a", "b"), "#")
        recyclerView.adapter = adapter
        // Adding to datas after the adapter is attached, and expecting "c" in the rows, shows the
        // adapter reads this same list, so a change needs only notifyDataSetChanged.
        adapter.datas.add("c")
        adapter.notifyDataSetChanged()
        // Measuring and laying out by hand makes the RecyclerView create its row views without
        // waiting for a frame.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        recyclerView.layout(0, 0, 480, 800)

        val texts = (0 until recyclerView.childCount).map { (recyclerView.getChildAt(it) as TextView).text.toString() }
        assertEquals(listOf("#0:a", "#1:b", "#2:c"), texts)
    }
}
