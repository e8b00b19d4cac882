/*
 * Holds the per-class event pools that Event.recycle() fills, hands out pooled or new events
 * through obtain(), and maps Observable events while recycling them.
 */
@file:JvmName("EventKt")

package com.fenlenor.android.mvi

import androidx.collection.ArrayMap
import io.reactivex.Observable
import java.util.LinkedList

internal const val MAX_POOL_SIZE = 50

internal var mPoolSize = 0

internal val mPools = ArrayMap<Class<*>, LinkedList<Event>>()


fun <T : Event> obtain(klass: Class<T>): T {
    synchronized(mPools) {
        val pools = mPools[klass] ?: LinkedList<Event>().also { mPools[klass] = it }
        val event: Event =
            if (pools.isEmpty()) {
                // An empty pool creates an instance reflectively, which needs a public no-argument
                // constructor.
                klass.newInstance()
            } else {
                mPoolSize--
                pools.removeFirst()
            }

        event.setType(klass.simpleName)
        @Suppress("UNCHECKED_CAST")
        return event as T
    }
}

inline fun <T : Event, R> Observable<T>.eventMap(crossinline mapper: (T) -> R): Observable<R> {
    return map {
        // The event is recycled after mapper returns, so the result must not keep a reference to
        // it.
        mapper(it).also { _ -> it.recycle() }
    }
}

fun <T : Any> T.singleEvent(): SingleEvent {
    return SingleEvent.create(this)
}
