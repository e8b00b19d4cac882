package com.fenlenor.cache.remoteCache

/**
 * Tells checkValidity which cache to remove an expired entry from.
 */
enum class SourceType {
    /**
     * Cache came from memory.
     */
    MEMORY,

    /**
     * Cache came from disk.
     */
    DISK,

    /**
     * Cache came from http or any remote source.
     */
    REMOTE
}
