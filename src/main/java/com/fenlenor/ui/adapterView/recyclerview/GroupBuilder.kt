/*
 * Configures a GroupItemDecoration for one RecyclerView. The caller supplies a group-name function
 * and a group-view factory, each taking a position alone or a position plus the adapter's item,
 * and build passes both to the decoration. Both default to throwing NotImplementedError, so set
 * both before the decoration uses them.
 */
package com.fenlenor.ui.adapterView.recyclerview

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.fenlenor.android.widget.recyclerView.itemDecoration.GroupItemDecoration

import org.jetbrains.anko.AnkoContext

class GroupBuilder(private val recyclerView: RecyclerView) {

    private var getGroupNameMethod: (position: Int) -> String = { throw NotImplementedError() }

    private var createGroupViewMethod: (position: Int) -> View = { throw NotImplementedError() }

    fun groupName(body: (position: Int) -> String) {
        getGroupNameMethod = body
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> groupName(body: (position: Int, data: T) -> String) {
        // Adapter data is read on each call. An adapter of another type, or a position outside the
        // data (for example 5 with 5 items), gives "" without calling body.
        getGroupNameMethod = {
            (recyclerView.adapter as? RecyclerViewAdapter<*>)?.data?.run {
                if (it in 0 until size) {
                    body(it, elementAt(it) as T)
                } else ""
            } ?: ""
        }
    }

    fun groupView(body: AnkoContext<Context>.(position: Int) -> View) {
        createGroupViewMethod = {
            body(AnkoContext.create(recyclerView.context, false), it)
        }
    }

    fun <T : Any> groupView(body: AnkoContext<Context>.(position: Int, data: T) -> View) {
        // Unlike groupName, the position is not range-checked here. Missing adapter data throws
        // NullPointerException.
        createGroupViewMethod = {
            body(AnkoContext.create(recyclerView.context, false), it, (recyclerView.adapter as? RecyclerViewAdapter<T>)?.data?.run { elementAt(it) }
                    ?: throw NullPointerException("无法获取第 $it 个元素的值"))
        }
    }

    /**
     * Each call adds one more decoration. It holds the functions current at this moment, so later
     * setter calls do not change it.
     */
    fun build() {
        val decoration = GroupItemDecoration()
        decoration.setGroupNameMethod(getGroupNameMethod)
        decoration.setCreateGroupViewMethod(createGroupViewMethod)
        recyclerView.addItemDecoration(decoration)
    }
}
