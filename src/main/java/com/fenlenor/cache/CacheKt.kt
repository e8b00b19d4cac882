/*
 * Adds suspending versions of the cache operations that run the blocking call on a given coroutine
 * context, IO by default, and hand back its result or exception.
 */
@file:JvmName("CacheKt")

package com.fenlenor.cache

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The context switch comes first, so the blocking cache call runs there, not on the caller's
 * thread.
 */
suspend fun <T> Cache<T>.get(cacheKey: String, context: CoroutineContext = Dispatchers.IO): T? = withContext(context) {
    // suspendCoroutine runs the block at once, and resuming inside it returns without really
    // suspending.
    suspendCoroutine<T?> { continuation ->
        // exceptions from the cache are handed to the caller instead of escaping the lambda
        val result = try { Result.success(get(cacheKey)) } catch (e: Exception) { Result.failure<T?>(e) }
        continuation.resumeWith(result)
    }
}

suspend fun <T> Cache<T>.put(cacheKey: String, value: T, context: CoroutineContext = Dispatchers.IO): Boolean = withContext(context) {
    suspendCoroutine<Boolean> { continuation ->
        val result = try { Result.success(put(cacheKey, value)) } catch (e: Exception) { Result.failure<Boolean>(e) }
        continuation.resumeWith(result)
    }
}

suspend fun <T> Cache<T>.remove(cacheKey: String, context: CoroutineContext = Dispatchers.IO): Boolean = withContext(context) {
    suspendCoroutine<Boolean> { continuation ->
        val result = try { Result.success(remove(cacheKey)) } catch (e: Exception) { Result.failure<Boolean>(e) }
        continuation.resumeWith(result)
    }
}

/**
 * Inside withContext, member functions win over these same-named extensions, so these calls do not
 * recurse.
 */
suspend fun <T> Cache<T>.clean(context: CoroutineContext = Dispatchers.IO) = withContext(context) { clean() }
suspend fun <T> Cache<T>.close(context: CoroutineContext = Dispatchers.IO) = withContext(context) { close() }
