/*
 * Event holding a RecyclerView and its new scroll state.
 */
package com.fenlenor.android.mvi

import androidx.recyclerview.widget.RecyclerView

class ScrollStateEvent : ViewEvent() {

    /**
     * An unset state reads as 0, the value of SCROLL_STATE_IDLE.
     */
    val state: Int
        get() = getArg("state", 0)

    fun setState(state: Int) = apply { setArg("state", state) }

    companion object {
        fun create(view: RecyclerView, state: Int) =
            obtain(ScrollStateEvent::class.java).also {
                it.setView(view)
                it.setState(state)
            }
    }
}
