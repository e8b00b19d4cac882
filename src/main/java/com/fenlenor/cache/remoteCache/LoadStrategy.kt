/*
 * Selects where withCache loads from; withCache rejects CACHE_AND_REMOTE with
 * IllegalArgumentException.
 */
package com.fenlenor.cache.remoteCache

/**
 * 数据加载方式，使用[withCache]方法时生效，通过[CacheParams.loadStrategy]确定数据加载方式
 */
enum class LoadStrategy {
    ONLY_CACHE, // 只获取缓存数据，如缓存中无数据则抛出异常
    REMOTE, // 只获取远程数据
    CACHE_AND_REMOTE, // 两次返回数据，先获取缓存数据，再获取远程数据
    CACHE_OR_REMOTE, // 缓存优先，缓存中无数据时获取远程数据
    REMOTE_OR_CACHE, // 远程优先，远程加载发生异常时读取缓存数据
}
