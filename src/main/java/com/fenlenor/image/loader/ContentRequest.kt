/*
 * Reads the whole stream opened for a content URI string; a null stream throws
 * NullPointerException naming the path.
 */
package com.fenlenor.image.loader

import android.net.Uri

import com.fenlenor.util.ContextHolder

/**
 * Content资源。
 */
internal class ContentRequest : Request {

    override fun load(path: String): ByteArray {
        return ContextHolder.get().contentResolver.openInputStream(Uri.parse(path)).use {
            it?.readBytes() ?: throw NullPointerException("$path inputStream is null")
        }
    }
}
