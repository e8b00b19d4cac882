/*
 * Base for item decorations, giving subclasses layout-aware helpers. They find a child's adapter
 * position, its row and column, the total rows and columns, first and last edge checks, the
 * visible position range and the list's drawable bounds. The edge checks compare a child's row or
 * column against totals derived from the item count and the span count.
 */
package com.fenlenor.android.widget.recyclerView.itemDecoration

import android.graphics.Point
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import kotlin.math.roundToInt

open class BaseItemDecoration : RecyclerView.ItemDecoration(){

    /**
     * The cast assumes the child's layout params are RecyclerView.LayoutParams and throws
     * otherwise.
     */
    protected fun getPosition(view: View): Int{
        return (view.layoutParams as RecyclerView.LayoutParams).viewAdapterPosition
    }

    //获取条目总数
    protected fun getItemCount(recyclerView: RecyclerView): Int {
        return recyclerView.adapter?.itemCount ?: 0
    }

    //获取一列或者一行的条目数
    private fun getSpanCount(parent: RecyclerView): Int{
        return when(val manager = parent.layoutManager){
            is GridLayoutManager -> manager.spanCount
            is StaggeredGridLayoutManager -> manager.spanCount
            else -> 1
        }
    }

    //获取行列数
    protected fun getRowColumn(view: View, parent: RecyclerView): Point{
        val position = Point()
        val manager = parent.layoutManager
        val pos = getPosition(view)
        val spanCount = getSpanCount(parent)
        when(manager){
            is GridLayoutManager -> {
                val spanSizeLookup = manager.spanSizeLookup
                if (manager.orientation == LinearLayoutManager.VERTICAL) {
                    position[spanSizeLookup.getSpanGroupIndex(pos, spanCount)] =
                        spanSizeLookup.getSpanIndex(pos, spanCount)
                } else {
                    position[spanSizeLookup.getSpanIndex(pos, spanCount)] =
                        spanSizeLookup.getSpanGroupIndex(pos, spanCount)
                }
            }
            is LinearLayoutManager -> {
                if (manager.orientation == LinearLayoutManager.VERTICAL) {
                    position[pos] = 0
                } else {
                    position[0] = pos
                }
            }
            is StaggeredGridLayoutManager -> {
                throw NotImplementedError()
            }
            else -> {
                position[pos] = 0
            }
        }
        return position
    }

    //获取总行数
    protected fun getTotalRows(parent: RecyclerView): Int{
        var totalRow = 0
        val manager = parent.layoutManager
        when(manager){
            is LinearLayoutManager -> {
                val itemCount = getItemCount(parent)
                val spanCount = getSpanCount(parent)
                totalRow = if (manager.orientation == LinearLayoutManager.VERTICAL) {
                    val f = itemCount * 1f / spanCount
                    val iValue = f.toInt()
                    if (f - iValue > 0) {
                        (f + 0.5f).roundToInt()
                    } else {
                        iValue
                    }

                } else {
                    if (itemCount >= spanCount) spanCount else itemCount
                }
            }
            else -> {
                throw NotImplementedError()
            }
        }
        return totalRow
    }

    //获取总列数
    protected fun getTotalColumns(parent: RecyclerView): Int{
        var totalColumn = 0
        val manager = parent.layoutManager
        when(manager){
            is LinearLayoutManager -> {
                val itemCount = getItemCount(parent)
                val spanCount = getSpanCount(parent)
                totalColumn = if (manager.orientation == LinearLayoutManager.VERTICAL) {
                    if (itemCount < spanCount) {
                        itemCount
                    } else {
                        spanCount
                    }
                } else {
                    val f = itemCount * 1f / spanCount
                    val iValue = f.toInt()
                    if (f - iValue > 0) {
                        (f + 0.5f).roundToInt()
                    } else {
                        iValue
                    }
                }
            }
            else -> {
                throw NotImplementedError()
            }
        }
        return totalColumn
    }

    protected fun isFirstRow(view: View, parent: RecyclerView): Boolean{
        return getRowColumn(view, parent).x == 0
    }

    protected fun isLastRow(view: View, parent: RecyclerView): Boolean{
        return getRowColumn(view, parent).x == getTotalRows(parent) - 1
    }

    protected fun isFirstColumn(view: View, parent: RecyclerView): Boolean{
        return getRowColumn(view, parent).y == 0
    }

    protected fun isLastColumn(view: View, parent: RecyclerView): Boolean{
        return getRowColumn(view, parent).y == getTotalColumns(parent) - 1
    }

    //获取第一个可见的位置
    protected fun getFirstVisiblePosition(parent: RecyclerView): Int{
        var firstVisibleItem = 0
        when(val manager = parent.layoutManager){
            is LinearLayoutManager -> {
                firstVisibleItem = manager.findFirstVisibleItemPosition()
            }
            is StaggeredGridLayoutManager -> {
                firstVisibleItem = manager.findFirstVisibleItemPositions(null).minOrNull() ?: 0
            }
        }
        return firstVisibleItem
    }

    //获取最后一个可见的位置
    protected fun getLastVisiblePosition(parent: RecyclerView): Int{
        var lastVisibleItem = 0
        when(val manager = parent.layoutManager){
            is LinearLayoutManager -> {
                lastVisibleItem = manager.findLastVisibleItemPosition()
            }
            is StaggeredGridLayoutManager -> {
                lastVisibleItem = manager.findLastVisibleItemPositions(null).maxOrNull() ?: 0
            }
        }
        return lastVisibleItem
    }

    /**
     * Area in the RecyclerView's own coordinates where drawing stays visible: the padding is
     * excluded when clipToPadding is set.
     */
    protected fun getRecyclerViewBound(parent: RecyclerView) = Rect().apply {
        if(parent.clipToPadding){
            left = parent.paddingLeft
            right = parent.width - parent.paddingRight
            top = parent.paddingTop
            bottom = parent.height - parent.paddingBottom
        }else{
            left = 0
            right = parent.width
            top = 0
            bottom = parent.height
        }
    }

}
