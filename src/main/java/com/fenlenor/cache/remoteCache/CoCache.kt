/*
 * Loads a value through the source chosen by CacheParams.loadStrategy, either the RemoteCache or
 * the remote body, which invokeRemote stamps with the current time, the requested version and
 * REMOTE; whatever was loaded is then written back through putCache before its value is returned.
 */
package com.fenlenor.cache.remoteCache

/**
 * 执行远程请求，并构建[CacheResult]
 */
private suspend fun <T : Any?> invokeRemote(
    version: Int,
    body: suspend () -> T
): CacheResult<T> = CacheResult(
    time = System.currentTimeMillis(),
    version = version,
    value = body(),
    sourceType = SourceType.REMOTE,
)

/**
 * 通用缓存策略协议，并提供多种缓存读取策略，使用者根据[cache]的实现与[cacheParams]动态调整缓存策略和缓存数据过期时长，在不改变逻辑的情况下灵活更改缓存方案
 * @param remoteBody 缓存网络请求过程
 */
suspend fun <T : Any?> withCache(cache: RemoteCache<T>, cacheParams: CacheParams, remoteBody: suspend () -> T): T {
    val result: CacheResult<T>? = when (cacheParams.loadStrategy) {
        LoadStrategy.ONLY_CACHE -> cache.getCacheValue(cacheParams) ?: throw NullPointerException("缓存中未找到数据")
        LoadStrategy.REMOTE -> invokeRemote(cacheParams.version, remoteBody)
        LoadStrategy.CACHE_OR_REMOTE -> cache.getCacheValue(cacheParams) ?: invokeRemote(cacheParams.version, remoteBody)
        // Any Exception from the remote body falls back to the cache, and a missing cache entry
        // then fails the null check below.
        LoadStrategy.REMOTE_OR_CACHE -> try {
            invokeRemote(cacheParams.version, remoteBody)
        } catch (e: Exception) {
            cache.getCacheValue(cacheParams)
        }
        else -> throw IllegalArgumentException("LoadStrategy.CACHE_AND_REMOTE 无效，无法两次返回结果值")
    }
    if (result == null) throw NullPointerException("未获取到数据")
    // Runs for every strategy, including results just read from the cache.
    cache.putCache(result, cacheParams) // 缓存数据
    return result.value
}
