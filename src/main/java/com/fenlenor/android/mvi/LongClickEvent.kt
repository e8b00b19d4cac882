/*
 * A pooled view event raised on long clicks; create sets only the view.
 */
package com.fenlenor.android.mvi

import android.view.View

class LongClickEvent: ViewEvent() {

    companion object {
        fun create(view: View): LongClickEvent {
            return obtain(LongClickEvent::class.java).also {
                it.setView(view)
            }
        }
    }

}
