/*
 * Routes table-change notifications to callbacks keyed by table name, with the key "*" holding
 * callbacks that want every table. Registering appends to a per-key array in a concurrent map.
 * Notifying calls the exact-table callbacks first, then the wildcard ones, on the caller's thread,
 * or later on one scheduler thread when a delay is given. observe wraps a registration in an
 * RxJava Observable that unregisters on disposal.
 */
package com.fenlenor.orm

import io.reactivex.Observable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

object DBChangeManager {
    /**
     * merge and filter build new arrays instead of changing old ones, so an array being iterated
     * during a notify does not change.
     */
    private val observerCache = ConcurrentHashMap<String, Array<(String) -> Unit>>()
    private val mDelayThreadPool = Executors.newSingleThreadScheduledExecutor()

    fun registerObserver(vararg tableNames: String, observer: (String) -> Unit) {
        if (tableNames.isEmpty()) {
            val cacheKey = "*"
            // Registering the same observer twice stores it twice, so it is then called twice per
            // change.
            observerCache.merge(cacheKey, arrayOf(observer)) { funcs, added -> funcs + added }
        } else {
            tableNames.forEach {
                observerCache.merge(it, arrayOf(observer)) { funcs, added -> funcs + added }
            }
        }
    }

    fun unregisterObserver(tableName: String, observer: (String) -> Unit) {
        observerCache.computeIfPresent(tableName) { _, funcs ->
            val funcArray = funcs.filter { it != observer }
            // Returning null when the last observer goes removes the key entirely.
            if (funcArray.isEmpty()) null else funcArray.toTypedArray()
        }
    }

    fun unregisterObserver(observer: (String) -> Unit) {
        observerCache.filter { it.value.contains(observer) }.forEach {
            // Unlike the per-table overload, this leaves an emptied array under its key instead of
            // removing it.
            observerCache.computeIfPresent(it.key) { _, funcs -> funcs.filter { f -> f != observer }.toTypedArray() }
        }
    }

    fun unregisterObserver(vararg tableNames: String) {
        // Drops every observer for these tables, including ones registered by other callers.
        tableNames.forEach { observerCache.remove(it) }
    }

    fun notifyDatabaseChanged(tableName: String) {
        observerCache[tableName]?.forEach {
            it(tableName)
        }
        observerCache["*"]?.forEach {
            it(tableName)
        }
    }

    fun notifyDatabaseChanged(tableName: String, delay: Long, timeUnit: TimeUnit) {
        // The single-thread scheduler runs delayed notifications one at a time, off the caller's
        // thread.
        mDelayThreadPool.schedule({ notifyDatabaseChanged(tableName) }, delay, timeUnit)
    }

    fun observe(vararg tableNames: String): Observable<String> {
        return Observable.create { emitter ->
            val onChangedListener: (String) -> Unit = {
                if (!emitter.isDisposed) emitter.onNext(it)
            }
            registerObserver(*tableNames, observer = onChangedListener)
            // Disposal removes this listener from every key it sits under, including "*" when no
            // tables were given.
            emitter.setCancellable { unregisterObserver(onChangedListener) }
        }
    }
}
