/*
 * Contract for fetching a source's raw bytes from a path string.
 */
package com.fenlenor.image.loader

interface Request {

    fun load(path: String): ByteArray

}
