package com.fenlenor.functional

/**
 * Data class equality and hashing over p1 let this serve as a lookup key.
 */
private data class MemoizeKey1<P1>(
    val p1: P1
)

/**
 * Caches the results of this function by argument, keeping at most [cacheSize] of the most
 * recently used ones.
 */
fun <P1, R> ((P1) -> R).memoize(cacheSize: Int = Int.MAX_VALUE): (P1) -> R {
    val cache = object : LinkedHashMap<MemoizeKey1<P1>, R>(16, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<MemoizeKey1<P1>, R>?) = size > cacheSize
    }
    return { p1 ->
        val key = MemoizeKey1(p1)
        synchronized(cache) { cache[key] } ?: this(p1).also { synchronized(cache) { cache[key] = it } }
    }
}

fun <P1, R> memoize(f: (P1) -> R): (P1) -> R = f.memoize()
