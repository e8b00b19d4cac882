package com.fenlenor.android.mvi

import android.view.View

/**
 * 对 RecyclerView 的滚动事件的封装
 * 本封装与 [RecyclerViewScrollListener.onScrolled] 的回调参数信息一致：
 */
class ScrollEvent : ViewEvent() {
    /**
     * Reads 0 when the argument was never set.
     */
    val scrollX: Int
        get() = getArg("scrollX", 0)

    val scrollY: Int
        get() = getArg("scrollY", 0)

    fun setScrollX(scrollX: Int) = apply { setArg("scrollX", scrollX) }

    fun setScrollY(scrollY: Int) = apply { setArg("scrollY", scrollY) }

    companion object {
        /**
         * 创建一个新的 ScrollEvent 对象，并且写入 scrollX 和 scrollY 信息
         * @param scrollX 滚动距离X轴的距离变化量
         * @param scrollY 滚动距离Y轴的距离变化量
         *
         * @see RecyclerView.OnScrollListener.onScrolled
         */
        fun create(view: View, scrollX: Int, scrollY: Int) =
            obtain(ScrollEvent::class.java).also {
                it.setView(view)
                // Setters return the event itself, so they chain. Values are deltas from
                // RecyclerView but absolute offsets from ScrollChangeListener.
                it.setScrollX(scrollX).setScrollY(scrollY)
            }
    }
}
