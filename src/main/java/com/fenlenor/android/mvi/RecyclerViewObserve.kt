/*
 * Turns RecyclerView scroll and scroll-state callbacks into shared Observables, each built once
 * per instance on first access.
 */
package com.fenlenor.android.mvi

import androidx.recyclerview.widget.RecyclerView

import io.reactivex.Observable

/**
 * RecyclerView 特有事件处理方案

 */
class RecyclerViewObserve<V : RecyclerView>(realView: V) : ViewObserve<RecyclerView>(realView) {

    /**
     * 监听 RecyclerView 滚动事件
     * 本方法封装 RecyclerView 的滚动事件，免于重复注册监听事件回调。
     */
    override val scroll: Observable<ScrollEvent> by lazy {
        // share() runs this create block once for all concurrent subscribers, so the listener is
        // registered once and cancelled only when the last subscriber disposes; a later subscriber
        // registers it again.
        Observable.create<ScrollEvent> {
            RecyclerViewScrollListener.addListener(realView, it)
            it.setCancellable {
                RecyclerViewScrollListener.removeListener(realView)
            }
        }.share()
    }

    /**
     * 监听 RecyclerView 滚动状态变化事件
     * 本方法封装 RecyclerView 的滚动状态变化事件，免于重复注册监听事件回调。
     * @see RecyclerView.SCROLL_STATE_IDLE
     * @see RecyclerView.SCROLL_STATE_DRAGGING
     * @see RecyclerView.SCROLL_STATE_SETTLING
     */
    val scrollState by lazy<Observable<ScrollStateEvent>> {
        // Same pattern as scroll, through the scroll-state listener.
        Observable.create<ScrollStateEvent> {
            RecyclerViewScrollStateListener.addListener(realView, it)
            it.setCancellable {
                RecyclerViewScrollStateListener.removeListener(realView)
            }
        }.share()
    }
}
