/*
 * Layers several caches: reads return the first hit in order, and writes and removals reach all
 * caches and succeed only if all do.
 */
package com.fenlenor.cache

class CacheSet<T>(private vararg val caches:Cache<T>):Cache<T>{

    override fun get(cacheKey: String): T? {
        return caches.firstOrNull{ it.get(cacheKey) != null}?.get(cacheKey)
    }

    override fun put(cacheKey: String, value: T): Boolean {
        // map runs every put before all checks the results, so one failure does not skip later
        // caches.
        return caches.map{ it.put(cacheKey,value) }.all { it }
    }

    override fun remove(cacheKey: String): Boolean {
        return caches.map{ it.remove(cacheKey) }.all { it }
    }

    override fun clean() {
        caches.forEach { it.clean() }
    }

    override fun close() {
        caches.forEach { it.close() }
    }

    override fun isClosed(): Boolean {
        return caches.all { it.isClosed() }
    }

    override fun size(): Long {
        return caches.map { it.size() }.maxOrNull() ?: 0
    }
}
