package com.fenlenor.cache.remoteCache

/**
 * 数据缓存策略
 */
enum class CacheStrategy {
    /**
     * This sets where results are kept; how they are read is set by LoadStrategy.
     */
    NONE, // 不缓存
    MEMORY, // 使用内存缓存
    DISK, // 使用磁盘缓存
    BOTH, // 使用内存、磁盘两种缓存
}
