/*
 * One listener object, shared by every RecyclerView, that forwards each scroll-state change to the
 * emitter registered for that view.
 */
package com.fenlenor.android.mvi

import androidx.recyclerview.widget.RecyclerView

import io.reactivex.Emitter

object RecyclerViewScrollStateListener : RecyclerView.OnScrollListener(), EmitterMapper<ScrollStateEvent> by DefaultEmitterMapper(), Listener<RecyclerView, ScrollStateEvent> {
    override fun addListener(v: RecyclerView, emitter: Emitter<ScrollStateEvent>) {
        setEmitter(v, emitter)
        v.addOnScrollListener(this)
    }

    override fun removeListener(v: RecyclerView) {
        removeEmitter(v)
        v.removeOnScrollListener(this)
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // newState is one of the RecyclerView SCROLL_STATE_ constants, passed on unchanged.
        onNext(recyclerView, ScrollStateEvent.create(recyclerView, newState))
    }
}
