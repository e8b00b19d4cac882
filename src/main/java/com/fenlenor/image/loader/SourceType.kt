/*
 * Wraps an integer code for an image's source; Task ordering puts RES first and NETWORK last.
 */
package com.fenlenor.image.loader

@JvmInline
value class SourceType(private val sourceType: Int) {

    companion object {
        val UNKNOWN = SourceType(0)
        val NETWORK = SourceType(1)
        val ASSET = SourceType(2)
        val FILE = SourceType(3)
        val RES = SourceType(4)
        val RAW = SourceType(5)
        val CONTENT = SourceType(6)
    }
}
