/*
 * Declares a string-keyed cache contract and a no-op implementation whose reads always miss and
 * whose writes report failure.
 */
package com.fenlenor.cache

interface Cache<T> {
    operator fun get(cacheKey:String):T?

    fun put(cacheKey: String, value: T):Boolean

    fun remove(cacheKey: String):Boolean

    fun clean()

    fun close()

    fun isClosed(): Boolean

    fun size():Long

    class NoCache<T> : Cache<T> {
        /**
         * Only state kept; close sets it, isClosed reads it, and other calls ignore it.
         */
        private var closed = false
        override fun close() { closed = true }

        override fun isClosed() = closed

        override fun clean() {}

        override fun get(cacheKey: String): T? { return null }

        override fun put(cacheKey: String, value: T) = false

        override fun remove(cacheKey: String) = false

        override fun size() = 0L
    }
}
