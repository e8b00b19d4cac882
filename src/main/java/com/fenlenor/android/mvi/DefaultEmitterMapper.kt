/*
 * Keeps one emitter per view under a lock, completes an emitter whenever it is replaced or
 * removed, and delivers events only to the view's current emitter.
 */
package com.fenlenor.android.mvi

import android.util.ArrayMap
import android.view.View
import io.reactivex.Emitter

internal class DefaultEmitterMapper<T: Event>: EmitterMapper<T> {

    private val mapper: ArrayMap<View, Emitter<T>> = ArrayMap()

    override fun setEmitter(v: View, emitter: Emitter<T>) {
        synchronized(mapper) {
            // Rebinding the same emitter does nothing, so that emitter is not completed.
            if(mapper[v] == emitter){
                return
            }
            // Complete the previous emitter bound to this view before replacing it
            mapper[v]?.onComplete()
            mapper[v] = emitter
        }
    }

    override fun removeEmitter(v: View) {
        synchronized(mapper) {
            mapper.remove(v)?.onComplete()
        }
    }

    override fun onNext(v: View, event: T) {
        synchronized(mapper) {
            mapper[v]?.onNext(event)
        }
    }
}
