package com.fenlenor.cache.remoteCache

/**
 * 缓存数据模型，包含缓存值，更新时间、缓存数据版本等信息
 */
data class CacheResult<T : Any?>(val time: Long, val version: Int, val value: T, var sourceType: SourceType)
