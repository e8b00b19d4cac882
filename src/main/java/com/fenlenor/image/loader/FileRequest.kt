package com.fenlenor.image.loader

import java.io.FileInputStream

/**
 * 用于加载本地文件
 */
class FileRequest: Request {
    /**
     * Reads the whole file at path into memory; a missing file throws FileNotFoundException.
     */
    override fun load(path: String): ByteArray {
        return FileInputStream(path).use {
            it.readBytes()
        }
    }
}
