package com.garrolia.phel

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.widget.AbsListView
import android.widget.ExpandableListView

/**
 * An ExpandableListView that keeps the header of the expanded group at its top pinned while that
 * group's children scroll under it.
 */
class PinnedExpandableListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ExpandableListView(context, attrs), AbsListView.OnScrollListener {
    private var pinnedEnable = true
    private var pinnedView: View? = null
    private var pinnedGroup = -1

    init {
        setOnScrollListener(this)
    }

    fun setPinnedEnable(enable: Boolean) {
        pinnedEnable = enable
        updatePinnedView(true)
    }

    /** Takes the header of the group at the top again; with [force] also when it is the same group. */
    fun updatePinnedView(force: Boolean) {
        val adapter = expandableListAdapter as? PinnedExpandableListAdapter
        val group = if (adapter == null || !pinnedEnable || childCount == 0) -1
        else getPackedPositionGroup(getExpandableListPosition(firstVisiblePosition))
        if (adapter == null || group < 0 || !isGroupExpanded(group)) {
            pinnedView = null
            pinnedGroup = -1
        } else if (force || group != pinnedGroup) {
            pinnedView = adapter.getGroupView(group, true, pinnedView, this).apply {
                measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
                layout(0, 0, measuredWidth, measuredHeight)
            }
            pinnedGroup = group
        }
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        pinnedView?.let { drawChild(canvas, it, drawingTime) }
    }

    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) =
        updatePinnedView(false)

    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {}
}
