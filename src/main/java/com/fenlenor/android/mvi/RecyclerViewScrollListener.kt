package com.fenlenor.android.mvi

import androidx.recyclerview.widget.RecyclerView

import io.reactivex.Emitter

/**
 * 实现 {@link RecyclerView.OnScrollListener} 接口，对 RecyclerView 滚动事件进行监听，并且免去重复注册监听事件的工作
 */
object RecyclerViewScrollListener : RecyclerView.OnScrollListener(), EmitterMapper<ScrollEvent> by DefaultEmitterMapper(), Listener<RecyclerView, ScrollEvent> {
    /**
     * One object serves every RecyclerView; the emitter is stored per view so each callback
     * reaches only that view's subscriber.
     */
    override fun addListener(v: RecyclerView, emitter: Emitter<ScrollEvent>) {
        setEmitter(v, emitter)
        v.addOnScrollListener(this)
    }

    override fun removeListener(v: RecyclerView) {
        removeEmitter(v)
        v.removeOnScrollListener(this)
    }

    /**
     * 监听 RecyclerView 的滚动事件，并且发送到注册在指定 View 对象上的订阅者中
     * @see RecyclerView.OnScrollListener.onScrolled
     * @param recyclerView
     * @param dx 当前滚动的X轴上数值
     * @param dy 当前滚动的Y轴上数值
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // dx and dy are deltas since the previous callback, not absolute offsets.
        onNext(recyclerView, ScrollEvent.create(recyclerView, dx, dy))
    }
}
