/*
 * Wraps a view's click, long-click, focus, scroll and attach-state callbacks as RxJava
 * observables, each built lazily on first access. Each observable registers a listener through its
 * helper object when subscribed and removes it on cancellation. share() lets all subscribers use
 * one registration: the listener is added for the first subscriber, removed once the last one
 * disposes, and added again on a later subscription.
 */
package com.fenlenor.android.mvi

import android.os.Build
import android.view.View
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

open class ViewObserve<V : View>(realView: V) {

    /**
     * 绑定点击事件，返回被点击的view以及点击事件
     */
    val clicks: Observable<ClickEvent> by lazy {
        Observable.create<ClickEvent> { emitter: ObservableEmitter<ClickEvent> ->
            ClickListener.addListener(
                realView,
                emitter
            )
            // Runs when share() disposes its upstream after the last subscriber leaves, so the
            // view stops holding this emitter.
            emitter.setCancellable {
                ClickListener.removeListener(
                    realView
                )
            }
        }.share()
    }

    /**
     * 绑定长按事件，返回被点击的view以及点击事件
     */
    val longClicks: Observable<LongClickEvent> by lazy {
        Observable.create<LongClickEvent> { emitter: ObservableEmitter<LongClickEvent> ->
            LongClickListener.addListener(
                realView,
                emitter
            )
            emitter.setCancellable {
                LongClickListener.removeEmitter(
                    realView
                )
            }
        }.share()
    }

    /**
     * 绑定焦点变化事件
     */
    val focus: Observable<FocusChangedEvent> by lazy {
        Observable.create<FocusChangedEvent> { emitter: ObservableEmitter<FocusChangedEvent> ->
            FocusChangeListener.addListener(
                realView,
                emitter
            )
            emitter.setCancellable {
                FocusChangeListener.removeListener(
                    realView
                )
            }
        }.share()
    }

    /**
     * Android feature 绑定滚动事件
     */
    open val scroll: Observable<ScrollEvent> by lazy {
        // Below API 23, subscribers get an immediate completion and never see scroll events; lazy
        // makes this choice once per instance.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Safely return an empty observable if API version less than 23.
            Observable.empty()
        } else {
            Observable.create { emitter: ObservableEmitter<ScrollEvent> ->
                ScrollChangeListener.addListener(
                    realView,
                    emitter
                )
                emitter.setCancellable {
                    ScrollChangeListener.removeListener(
                        realView
                    )
                }
            }.share()
        }
    }

    /**
     * 绑定 attach/detach 状态变化事件
     */
    val attachState: Observable<AttachStateChangedEvent> by lazy {
        // Like the other streams, the callbacks of all subscribers share this single listener
        // registration for realView.
        Observable.create<AttachStateChangedEvent> { emitter: ObservableEmitter<AttachStateChangedEvent> ->
            AttachStateChangeListener.addListener(
                realView,
                emitter
            )
            emitter.setCancellable {
                AttachStateChangeListener.removeListener(
                    realView
                )
            }
        }.share()
    }

}
