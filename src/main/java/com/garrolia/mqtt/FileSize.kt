/*
 * Binary size units; size() returns bytes as powers of 1024.
 */
package com.garrolia.mqtt

enum class FileSize {
    KB, MB, GB;

    fun size(): Long {
        return when (this) {
            KB -> 1024
            MB -> 1024 * 1024
            GB -> 1024 * 1024 * 1024
        }
    }
}
