/*
 * Reads a raw Android resource whose id is passed as a decimal string; a non-numeric path fails in
 * toInt.
 */
package com.fenlenor.image.loader

import com.fenlenor.util.ContextHolder

class RawRequest : Request {
    override fun load(path: String): ByteArray =
        ContextHolder.get().resources.openRawResource(path.toInt()).use { it.readBytes() }
}
