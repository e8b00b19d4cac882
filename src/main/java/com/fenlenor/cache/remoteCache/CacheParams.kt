package com.fenlenor.cache.remoteCache

import java.util.concurrent.TimeUnit

/**
 * 缓存参数，在调用接口时需要填写
 */
data class CacheParams(
    val cacheKey: String,
    val version: Int = 1,
    val loadStrategy: LoadStrategy = LoadStrategy.CACHE_OR_REMOTE,
    val cacheStrategy: CacheStrategy = CacheStrategy.BOTH,
    val timeout: Long = 0,
    val timeUnit: TimeUnit = TimeUnit.SECONDS,
    val debug: Boolean = false,
)
