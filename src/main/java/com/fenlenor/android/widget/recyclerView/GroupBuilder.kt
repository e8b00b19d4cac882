/*
 * Collects two position-based callbacks and hands them to a GroupItemDecoration, which build
 * attaches to the RecyclerView. One callback names an item's group and the other builds that
 * group's header view. Each setter replaces the previous callback, so the last call wins. The
 * typed variants read the adapter's data only when the decoration invokes them.
 */
package com.fenlenor.android.widget.recyclerView

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.fenlenor.android.widget.recyclerView.itemDecoration.GroupItemDecoration
import com.fenlenor.ui.adapterView.recyclerview.RecyclerViewAdapter

import org.jetbrains.anko.AnkoContext

@RecyclerViewMarker
class GroupBuilder(private val recyclerView: RecyclerView) {

    /**
     * Both defaults throw NotImplementedError when invoked, so a missing callback fails only when
     * the decoration first calls it.
     */
    private var getGroupNameMethod: (Int) -> String = { throw NotImplementedError() }
    private var createGroupViewMethod: (Int) -> View = { throw NotImplementedError() }

    fun groupName(body: (position: Int) -> String) {
        getGroupNameMethod = body
    }

    /**
     * Returns an empty name without calling body when the adapter is not a RecyclerViewAdapter,
     * its data is null, or the position lies outside 0 until data.size; the cast to T is
     * unchecked.
     */
    fun<T: Any> groupName(body: (position: Int, T) -> String) {
        getGroupNameMethod = {
            (recyclerView.adapter as? RecyclerViewAdapter<*>)?.data?.let { data ->
                if (it >= 0 && data.size > it) {
                    body(it, data.elementAt(it) as T)
                } else {
                    ""
                }
            } ?: ""
        }
    }

    fun groupView(body: (AnkoContext<Context>, position: Int) -> View) {
        createGroupViewMethod = {
            body(AnkoContext.create(recyclerView.context), it)
        }
    }

    /**
     * Unlike the typed groupName, missing data throws a NullPointerException naming the position
     * instead of falling back.
     */
    fun<T: Any> groupView(body: (AnkoContext<Context>, position: Int, T) -> View) {
        createGroupViewMethod = {
            (recyclerView.adapter as? RecyclerViewAdapter<*>)?.data?.elementAt(it)?.let { value ->
                body(AnkoContext.create(recyclerView.context), it, value as T)
            } ?: throw NullPointerException("无法获取第 $it 个元素的值")
        }
    }



    /**
     * The callbacks are read at this moment, so setting them after build leaves this decoration
     * unchanged.
     */
    fun build() {
        val itemDecoration = GroupItemDecoration()
        itemDecoration.apply {
            setGroupNameMethod(getGroupNameMethod)
            setCreateGroupViewMethod(createGroupViewMethod)
        }
        recyclerView.addItemDecoration(itemDecoration)
    }
}
