/*
 * Reads an app asset at path fully into bytes, then closes the stream.
 */
package com.fenlenor.image.loader

import com.fenlenor.util.ContextHolder

/**
 * Asset资源。
 */
internal class AssetRequest : Request {
    override fun load(path: String): ByteArray {
        return ContextHolder.get().assets.open(path).use { it.readBytes() }
    }
}
