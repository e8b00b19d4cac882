/*
 * Keeps CacheResult entries in a memory store and a disk store, each defaulting to Cache.NoCache,
 * and serves reads, writes and removals by key according to the strategy in CacheParams. Every
 * read passes through checkValidity, which evicts expired entries from the store they came from
 * and rejects version mismatches. Instances come only from Builder, and newBuilder seeds a builder
 * with the current two stores so a variant can be derived from them.
 */
package com.fenlenor.cache.remoteCache

import com.fenlenor.cache.Cache
import com.fenlenor.extensions.toDateTime
import com.fenlenor.log.Logger

class RemoteCache<T> private constructor(private val memoryCache: Cache<CacheResult<T>> = Cache.NoCache(), private val diskCache: Cache<CacheResult<T>> = Cache.NoCache()) {
    fun newBuilder() = Builder<T>().memoryCache(memoryCache).diskCache(diskCache)

    private fun checkValidity(cacheResult: CacheResult<T>?, cacheParams: CacheParams): CacheResult<T>? {
        if (cacheResult == null) return null

        // A timeout of zero or less means entries never expire; with timeout 5 in SECONDS and time
        // 1000, the entry is stale once the clock reaches 6000 ms.
        if (cacheParams.timeout > 0L && cacheResult.time + cacheParams.timeUnit.toMillis(cacheParams.timeout) <= System.currentTimeMillis()) {
            // Eviction uses the sourceType that putCache stamped on the stored copy; a REMOTE
            // entry is not removed from any store.
            when (cacheResult.sourceType) {
                SourceType.MEMORY -> memoryCache.remove(cacheParams.cacheKey)
                SourceType.DISK -> diskCache.remove(cacheParams.cacheKey)
                else -> {
                }
            }
            return null
        }


        if (cacheParams.version >= 1) { //小于1不必判断版本
            // A version mismatch returns null but leaves the entry stored, unlike expiry.
            if (cacheParams.version != cacheResult.version) return null
        }
        return cacheResult
    }

    private fun getAndCheckValidity(cache: Cache<CacheResult<T>>, cacheParams: CacheParams): CacheResult<T>? {
        return checkValidity(cache[cacheParams.cacheKey], cacheParams)
    }


    fun getCacheValue(cacheParams: CacheParams): CacheResult<T>? {
        val cacheResult = when (cacheParams.cacheStrategy) {
            CacheStrategy.NONE -> null
            CacheStrategy.MEMORY -> getAndCheckValidity(memoryCache, cacheParams)
            CacheStrategy.DISK -> getAndCheckValidity(diskCache, cacheParams)
            // BOTH tries memory first and reads disk only when memory has nothing valid; this call
            // does not copy a disk hit into memory.
            CacheStrategy.BOTH -> getAndCheckValidity(memoryCache, cacheParams) ?: getAndCheckValidity(diskCache, cacheParams)
        }

        cacheResult?.let {
            // Logs the value's class name along with the value, and only when debug is set.
            if (cacheParams.debug) Logger.v("cacheKey = " + cacheParams.cacheKey, "cacheTime = ${it.time.toDateTime()}", "version = ${it.version}", "sourceType = ${it.sourceType}", "value = ${it.value?.let { v -> v::class.qualifiedName }} ${it.value}")
            return cacheResult
        }
        return null
    }

    /**
     * NONE writes nothing, and the incoming sourceType is always overwritten on the stored copies.
     */
    fun putCache(value: CacheResult<T>, cacheParams: CacheParams) {
        // each cache stores its own copy tagged with its source type
        if (cacheParams.cacheStrategy == CacheStrategy.MEMORY || cacheParams.cacheStrategy == CacheStrategy.BOTH)
            memoryCache.put(cacheParams.cacheKey, value.copy(sourceType = SourceType.MEMORY))

        if (cacheParams.cacheStrategy == CacheStrategy.DISK || cacheParams.cacheStrategy == CacheStrategy.BOTH)
            diskCache.put(cacheParams.cacheKey, value.copy(sourceType = SourceType.DISK))
    }

    /**
     * Clears the key from both stores whatever strategy it was written with.
     */
    fun removeCache(cacheKey: String) {
        memoryCache.remove(cacheKey)
        diskCache.remove(cacheKey)
    }

    /**
     * A store that is never set stays NoCache, so reads from it find nothing.
     */
    class Builder<T> {
        private var memoryCache: Cache<CacheResult<T>> = Cache.NoCache()
        private var diskCache: Cache<CacheResult<T>> = Cache.NoCache()
        fun memoryCache(cache: Cache<CacheResult<T>>): Builder<T> {
            memoryCache = cache; return this
        }

        fun diskCache(cache: Cache<CacheResult<T>>): Builder<T> {
            diskCache = cache; return this
        }

        fun build(): RemoteCache<T> = RemoteCache(memoryCache, diskCache)
    }
}
