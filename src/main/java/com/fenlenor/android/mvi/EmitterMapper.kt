/*
 * Contract for binding one event emitter per view and forwarding events to it.
 */
package com.fenlenor.android.mvi

import android.view.View
import io.reactivex.Emitter

internal interface EmitterMapper<T: Event> {
    fun setEmitter(v: View, emitter: Emitter<T>)
    fun removeEmitter(v: View)
    fun onNext(v: View, event: T)
}
