/*
 * Contract for attaching an emitter-backed listener to a view and detaching it.
 */
package com.fenlenor.android.mvi

import android.view.View
import io.reactivex.Emitter

interface Listener<V: View, T: Event> {
    fun addListener(v: V, emitter: Emitter<T>)
    fun removeListener(v: V)
}
