/*
 * Provides hit-testing and visibility checks for views. getTouchView recurses depth-first to the
 * deepest visible view whose on-screen visible rectangle holds the event's raw point.
 * isViewVisibility walks up through the parents, and each parent's window bounds are checked with
 * isInBounds. isInBounds borrows a two-int buffer from a small pool and returns it before
 * comparing.
 */
package com.fenlenor.util

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

/**
 * 扩展函数 查找viewGroup里面所有子view
 * */
fun ViewGroup.children(): Array<View> {
    return (0 until childCount).map { index -> getChildAt(index) }.toTypedArray()
}

object ViewUtil {

    private val outLocationPools =
        Pools.SynchronizedPool(3, { intArrayOf(0, 0) }, { arrays -> arrays[0] = 0;arrays[1] = 0 })

    /**
     * MotionEvent坐标是否在view区域内
     * */
    @JvmStatic
    fun isTouchView(view: View, ev: MotionEvent): Boolean {
        val rect = Rect()
        view.getGlobalVisibleRect(rect)
        val x = ev.rawX.toInt();
        val y = ev.rawY.toInt()
        return rect.contains(x, y)
    }

    /**
     * 获取点击位置的最小级的view
     * */
    @JvmStatic
    fun getTouchView(view: View, ev: MotionEvent): View? {
        if (view is ViewGroup) {
            view.children()
                .filter { child -> child.visibility == View.VISIBLE }
                .forEach { child ->
                    val v = getTouchView(child, ev)
                    // Children are tried in index order, so among overlapping siblings the lowest
                    // index wins, and a parent is returned only when none of its visible children
                    // contains the point.
                    if (v != null) return v
                }
        }
        return if (isTouchView(view, ev)) view else null
    }

    /**
     * view是否与targetView的范围相交
     * */
    fun isInBounds(view: View, targetView: View): Boolean {
        val intArray = outLocationPools.acquire()
        targetView.getLocationInWindow(intArray)
        val contX = intArray[0];val contY = intArray[1]
        val contR = contX + targetView.width;val contB = contY + targetView.height

        view.getLocationInWindow(intArray)
        val x = intArray[0];val y = intArray[1]
        val r = x + view.width;val b = y + view.height
        outLocationPools.release(intArray)
        // The comparisons are strict, so views that only share an edge do not count: a view
        // spanning x 0 to 100 and a target starting at x 100 give 100 > 100, which is false.
        return x < contR && r > contX && y < contB && b > contY
    }

    /**
     * 是否在父view内
     * */
    fun isInParentBounds(view: View):Boolean {
        val parent = view.parent as? View
        return if (parent == null)  false else isInBounds(view, parent)
    }

    /**
     * 视图在窗口上显示，即使父视图完全被挡住或透明，也可以返回真。
     * */
    fun isViewVisibility(view: View): Boolean {
        if (!view.isAttachedToWindow) return false
        if (view.visibility != View.VISIBLE) return false
        if (view.height <= 0 || view.width <= 0) return false
        val parent = view.parent as? View ?: return false
        // Recursion stops at the content root, which need not be visible itself, but every
        // ancestor below it must pass these same checks.
        if (parent.id != android.R.id.content && !isViewVisibility(parent)) return false
        return isInBounds(view, parent)
    }
}
