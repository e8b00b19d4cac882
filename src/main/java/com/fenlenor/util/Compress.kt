/*
 * Provides byte-array and stream compression behind the ICompress contract, with Zlib as the one
 * implementation, built on java.util.zip deflate and inflate streams. The byte-array methods wrap
 * the data in in-memory streams and delegate to the stream methods.
 */
package com.fenlenor.util

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.util.zip.DeflaterOutputStream
import java.util.zip.InflaterInputStream

/**
 * 压缩/解压缩 算法
 */
object Compress {

    interface ICompress {
        /**
         * 压缩
         */
        fun compress(bytes: ByteArray): ByteArray

        /**
         * 解压缩
         */
        fun decompress(bytes: ByteArray): ByteArray

        /**
         * 压缩
         */
        fun compress(bytes: ByteArray, outStream: OutputStream)

        /**
         * 解压，返回原始数据
         */
        fun decompress(inStream: InputStream): ByteArray
    }

    object Zlib : ICompress {

        override fun compress(bytes: ByteArray): ByteArray = ByteArrayOutputStream().use { outStream ->
            compress(bytes, outStream)
            outStream.flush()
            outStream.toByteArray()
        }

        override fun compress(bytes: ByteArray, outStream: OutputStream) {
            // Closing the DeflaterOutputStream finishes the deflate data and also closes
            // outStream, so callers get a closed stream back. The byte-array overload can still
            // read its buffer because closing a ByteArrayOutputStream has no effect.
            DeflaterOutputStream(outStream).use {
                it.write(bytes)
            }
        }

        override fun decompress(bytes: ByteArray): ByteArray = ByteArrayInputStream(bytes).use { bis ->
            decompress(bis)
        }

        override fun decompress(inStream: InputStream): ByteArray {
            // readBytes consumes the input to its end, and use then closes the caller's stream as
            // well.
            return InflaterInputStream(inStream).use {
                it.readBytes()
            }
        }
    }
}
