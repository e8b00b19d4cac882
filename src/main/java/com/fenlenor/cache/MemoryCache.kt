/*
 * Keeps values in an Android LruCache, weighing each entry with itemSize. With the default weight
 * of 1, maxSize counts entries; with a byte weight it is a byte budget, so both must share a unit.
 * Closing evicts everything and sets a flag after which get returns null, put and remove return
 * false, and size returns 0.
 */
package com.fenlenor.cache

import android.util.LruCache
import kotlin.math.roundToInt

/**
 * Memory 缓存
 */
class MemoryCache<T>(
    maxSize: Int,
    val itemSize: (T) -> Int = { 1 }
) : Cache<T> {

    /**
     * 内存缓存实例
     */
    private val lruCache = object : LruCache<String, T>(maxSize) {
        // size() reports the sum of these weights, which equals the entry count only when each
        // weight is 1.
        override fun sizeOf(key: String, value: T): Int = itemSize(value)
    }

    private var closed = false

    /**
     * 使用当前 [MemoryCache] 的配置创建 [Builder]
     */
    fun newBuilder(): Builder<T> = Builder<T>().also {
        it.setMaxMemorySize(lruCache.maxSize())
        it.setMemoryCacheItemSize(itemSize)
    }

    override fun get(cacheKey: String): T? {
        return if (closed) null else lruCache.get(cacheKey)
    }

    override fun put(cacheKey: String, value: T): Boolean {
        return if (closed) false else {
            lruCache.put(cacheKey, value)
            true
        }
    }

    override fun remove(cacheKey: String): Boolean {
        return if (closed) false else {
            lruCache.remove(cacheKey)
            // Returns true whether or not the key was present.
            true
        }
    }

    override fun clean() {
        lruCache.evictAll()
    }

    override fun close() {
        clean()
        closed = true
    }

    override fun isClosed(): Boolean {
        return closed
    }

    override fun size(): Long {
        return if (closed) 0L else lruCache.size().toLong()
    }

    class Builder<T> {
        /**
         * Defaults to a fifth of the heap limit, for example 268,435,456 * 0.2 rounds to
         * 53,687,091.
         */
        private var maxMemorySize: Int = run {
            val maxMemory = Runtime.getRuntime().maxMemory().toFloat()
            (maxMemory * 0.2f).roundToInt()//默认分配20%的内存大小
        }
        private var itemSize: (T) -> Int = { 1 }

        fun setMaxMemorySize(maxSize: Int): Builder<T> {
            this.maxMemorySize = maxSize
            return this
        }

        fun setMaxMemorySizeRatio(ratio: Float): Builder<T> {
            // For example, a ratio of 0.1 on a 268,435,456-byte limit gives 26,843,545.6, rounded
            // to 26,843,546.
            this.maxMemorySize = (Runtime.getRuntime().maxMemory() * ratio).roundToInt()
            return this
        }

        fun setMemoryCacheItemSize(body: (T) -> Int): Builder<T> {
            this.itemSize = body
            return this
        }

        fun build(): MemoryCache<T> = MemoryCache(maxMemorySize, itemSize)
    }
}
