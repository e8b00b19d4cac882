/*
 * Draws a header view for each run of adjacent RecyclerView items that share a group name, keeps
 * the header of the first visible group pinned to the start edge, lets the next group's header
 * push it away, and forwards taps on headers to their clickable children. getItemOffsets reserves
 * header space before the first item of each group and installs the detach and touch hooks on
 * first use; onDrawOver then lays out and draws the headers and records where each one landed.
 * Header views come from a cache keyed by group name, filled through the two lambdas given to the
 * setters, which must be set before the first layout. The gesture listener hit-tests against the
 * rects written by the last onDrawOver.
 */
package com.fenlenor.android.widget.recyclerView.itemDecoration

import android.graphics.Canvas
import android.graphics.Rect
import android.os.Build
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenlenor.extensions.safeSubscribe
import com.fenlenor.extensions.takeOnce
import com.fenlenor.extensions.transaction
import com.fenlenor.util.children
import com.jakewharton.rxbinding3.view.detaches
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * 利用ItemDecoration实现分组功能
 * 注意:必须是LinearLayoutManager才能实现
 */
class GroupItemDecoration : BaseItemDecoration() {

    /**
     * These flags belong to the decoration, not to a RecyclerView, so if one instance is added to
     * two lists only the first gets the hooks.
     */
    private var isRegisterCacheClear = false//是否注册了缓存自动清除
    private var isRegisterTouchListener = false

    //传入item position值,返回组名
    internal var getGroupName: (position: Int) -> String = { TODO() }

    //传入item position值,创建分组视图
    private var createGroupView: (position: Int) -> View = { TODO() }

    /**
     * rect holds where the header was drawn in the last onDrawOver, in RecyclerView coordinates,
     * and stays empty if it was not drawn.
     */
    internal data class GroupViewInfo(val view: View, val rect: Rect = Rect())

    /**
     * Groups with equal names share one view and one rect, even when they are not adjacent.
     */
    private val groupViewInfoCache = HashMap<String, GroupViewInfo>(10)

    /**
     * Both setters return this so they can be chained.
     */
    fun setGroupNameMethod(body: (position: Int) -> String) = this.also { getGroupName = body }

    fun setCreateGroupViewMethod(body: (position: Int) -> View) = this.also { createGroupView = body }


    private fun registerCacheClear(parent: RecyclerView) {
        if (isRegisterCacheClear) return
        isRegisterCacheClear = true
        // When the RecyclerView's detaches observable emits, the cached headers are dropped, so
        // createGroupView builds them again afterwards.
        parent.detaches().takeOnce().safeSubscribe {
            groupViewInfoCache.clear()
        }
    }

    private fun registerTouchListener(recyclerView: RecyclerView) {
        if (isRegisterTouchListener) return
        isRegisterTouchListener = true
        val detector = GestureDetector(recyclerView.context, mGestureListener)
        // setOnTouchListener replaces any other touch listener on this RecyclerView, and the
        // listener returns whatever the GestureDetector reports.
        recyclerView.setOnTouchListener { _, event -> detector.onTouchEvent(event) }
    }

    private val mGestureListener = object : GestureDetector.SimpleOnGestureListener() {

        // Finds the header whose rect contains the touch, then descends into clickable children
        // covering the point; once no such child exists, the current view is returned, which may
        // be the header itself.
        private fun findTouchView(e: MotionEvent): View? {
            val groupViewInfo =
                    groupViewInfoCache.values.firstOrNull { it.rect.contains(e.x.roundToInt(), e.y.roundToInt()) }
                            ?: return null
            var parentView: View? = groupViewInfo.view
            while (parentView is ViewGroup) {
                val touchView = parentView.children().filter {
                    // Child bounds are relative to their parent plus translation, shifted by the
                    // header rect's left and top to reach RecyclerView coordinates.
                    it.left + it.translationX + groupViewInfo.rect.left <= e.x
                            && it.right + it.translationX + groupViewInfo.rect.left >= e.x
                            && it.top + it.translationY + groupViewInfo.rect.top <= e.y
                            && it.bottom + it.translationY + groupViewInfo.rect.top >= e.y
                }.filter { (it.isClickable || it.isLongClickable) && it.visibility == View.VISIBLE }
                        .also { if (it.isEmpty()) return@findTouchView parentView }
                        .maxBy { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) it.z else 0f }
                parentView = touchView
            }
            return parentView
        }

        // Returns true whenever a header was hit, even when the hit view is not clickable.
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            findTouchView(e)?.also {
                if (it.isClickable) it.performClick()
                return true
            }
            return false
        }

        override fun onLongPress(e: MotionEvent) {
            findTouchView(e)?.also { if (it.isLongClickable) it.performLongClick() }
        }
    }


    /**
     * createGroupView runs only for the first position seen of an uncached group; the view is
     * measured again on every call so it follows the parent's current size.
     */
    internal fun getGroupViewInfo(position: Int, parent: RecyclerView): GroupViewInfo {
        val groupName = getGroupName(position)
        val groupViewInfo = groupViewInfoCache[groupName] ?: GroupViewInfo(createGroupView(position)).also {
            groupViewInfoCache[groupName] = it
        }
        measureView(groupViewInfo.view, parent)
        return groupViewInfo
    }

    /**
     * Example: parent measured 1080x1920, width match_parent and height wrap_content give width
     * EXACTLY 1080 and height AT_MOST 1920.
     */
    private fun measureView(view: View, parent: RecyclerView) {
        // 0x3FFFFFFF: the largest size a MeasureSpec can hold, used when the parent is not measured yet
        val parentWidth = if (parent.measuredWidth == 0) 0x3FFFFFFF else parent.measuredWidth
        val parentHeight = if (parent.measuredHeight == 0) 0x3FFFFFFF else parent.measuredHeight
        val layoutParams = view.layoutParams
        // Without layout params the view gets the largest AT_MOST size. A fixed size is passed as
        // EXACTLY with that size.
        val widthMeasureSpec = if (layoutParams == null) View.MeasureSpec.makeMeasureSpec(
                0x3FFFFFFF, View.MeasureSpec.AT_MOST
        ) else if (layoutParams.width == wrapContent) View.MeasureSpec.makeMeasureSpec(
                parentWidth, View.MeasureSpec.AT_MOST
        ) else if (layoutParams.width == matchParent) View.MeasureSpec.makeMeasureSpec(
                parentWidth, View.MeasureSpec.EXACTLY
        ) else View.MeasureSpec.makeMeasureSpec(layoutParams.width, View.MeasureSpec.EXACTLY)

        val heightMeasureSpec = if (layoutParams == null) View.MeasureSpec.makeMeasureSpec(
            0x3FFFFFFF, View.MeasureSpec.AT_MOST
        ) else if (layoutParams.height == wrapContent) View.MeasureSpec.makeMeasureSpec(
                parentHeight, View.MeasureSpec.AT_MOST
        ) else if (layoutParams.height == matchParent) View.MeasureSpec.makeMeasureSpec(
                parentHeight, View.MeasureSpec.EXACTLY
        ) else View.MeasureSpec.makeMeasureSpec(layoutParams.height, View.MeasureSpec.EXACTLY)
        view.measure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        registerCacheClear(parent)
        registerTouchListener(parent)
        val layoutManager = parent.layoutManager ?: return
        val position = getPosition(view)
        if (position >= 0) {
            // Only the first item of a group gets space: with names A, A, B, positions 0 and 2 get
            // offsets.
            if (position == 0 || getGroupName(position - 1) != getGroupName(position)) {
                val groupViewInfo = getGroupViewInfo(position, parent)
                val groupView = groupViewInfo.view
                when (layoutManager) {
                    is LinearLayoutManager -> if (layoutManager.orientation == LinearLayoutManager.VERTICAL) {
                        // Vertical lists reserve the header's height above the item; horizontal
                        // lists reserve its width to the left.
                        outRect.top = groupView.measuredHeight
                    } else {
                        outRect.left = groupView.measuredWidth
                    }
                    else -> TODO()
                }
            }
        }
    }

    private fun foreachChildView(parent: RecyclerView, body: (view: View, nextView: View?) -> Unit) {
        (0 until parent.childCount).forEach {
            // For the last child getChildAt returns null, so nextView is null there.
            body(parent.getChildAt(it), parent.getChildAt(it + 1))
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager ?: return
        val isVertical = (layoutManager as? LinearLayoutManager)?.orientation == LinearLayoutManager.VERTICAL

        val bounds = Rect()
        val nextBounds = Rect()
        // Rects are cleared so headers not drawn in this frame fail the hit test in findTouchView.
        groupViewInfoCache.values.forEach { it.rect.setEmpty() }
        var preGroupName: String? = null
        var curGroupName: String? = ""
        foreachChildView(parent) { view, nextView ->
            val position = getPosition(view)
            if (position >= 0) {
                preGroupName = curGroupName
                curGroupName = getGroupName(position)
                // A header is drawn only where the group name changes from the previous visible
                // child, that is, for the first visible child of each group.
                if (preGroupName != curGroupName) {

                    val translationX = view.translationX.roundToInt()
                    val translationY = view.translationY.roundToInt()
                    parent.getDecoratedBoundsWithMargins(view, bounds)
                    val groupViewInfo = getGroupViewInfo(position, parent)
                    val groupViewHeight = groupViewInfo.view.measuredHeight
                    val groupViewWidth = groupViewInfo.view.measuredWidth
                    val rect = groupViewInfo.rect

                    if (isVertical) {
                        rect.left = bounds.left + translationX
                        rect.right = min(bounds.right + translationX, rect.left + groupViewWidth)
                        // The decorated bounds include the reserved header space; clamping at 0
                        // pins the header once its item scrolls above the top, e.g. bounds top
                        // -100 gives top 0 and bottom 40 for a 40px header.
                        rect.top = max(bounds.top + translationY, 0)
                        rect.bottom = rect.top + groupViewHeight
                        // The next child is taken to hold position + 1 when checking whether a new
                        // group follows.
                        if (nextView != null && curGroupName != getGroupName(position + 1)) {
                            parent.getDecoratedBoundsWithMargins(nextView, nextBounds)
                            // The next group pushes this header up: if the next child's decorated
                            // top is 30, bottom becomes 30 and top -10.
                            rect.bottom = min(rect.bottom, nextBounds.top + nextView.translationY.roundToInt())
                            rect.top = rect.bottom - groupViewHeight
                        }
                    } else {
                        // Horizontal mirror of the vertical case, pinning at the left edge and
                        // being pushed by the next group's left bound.
                        rect.top = bounds.top + translationY
                        rect.bottom = min(bounds.bottom + translationY, rect.top + groupViewHeight)
                        rect.left = max(bounds.left + translationX, 0)
                        rect.right = rect.left + groupViewWidth
                        if (nextView != null && curGroupName != getGroupName(position + 1)) {
                            parent.getDecoratedBoundsWithMargins(nextView, nextBounds)
                            rect.right = min(rect.right, nextBounds.left + nextView.translationX.roundToInt())
                            rect.left = rect.right - groupViewWidth
                        }
                    }

                    // Laying out at rect places the header's children, so findTouchView can
                    // compare their left and top against the touch point.
                    groupViewInfo.view.layout(rect.left, rect.top, rect.right, rect.bottom)
                    canvas.transaction {
                        // View.draw paints from the canvas origin, so the origin is first moved to
                        // the header's corner.
                        canvas.translate(rect.left.toFloat(), rect.top.toFloat())
                        groupViewInfo.view.draw(canvas)
                    }
                }
            }
        }
    }

}
