/*
 * Extension helpers that convert maps to pair arrays and pair arrays to ContentValues, cut arrays
 * and lists into fixed-size chunks, copy and search arrays, and gzip or un-gzip byte arrays. The
 * chunking functions build every chunk first, then pass them in order to the caller's lambda and
 * concatenate any results. The buffer-based gzip and unGzip variants write into a caller-owned
 * array from a start index and return the byte count, using 0 to signal that the buffer filled up.
 */
package com.fenlenor.extensions

import android.content.ContentValues
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.PipedInputStream
import java.io.PipedOutputStream
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

/**
 * Map 转 vararg array
 */
fun <K, V> Map<K, V>.toVarargArray(): Array<Pair<K, V>> =
    map { Pair(it.key, it.value) }.toTypedArray()

/**
 * vararg array 转 ContentValues
 */
fun Array<out Pair<String, Any?>>.toContentValues(): ContentValues {
    val result = ContentValues()
    // Each value is dispatched on its runtime type and null becomes putNull. The first unsupported
    // type throws, so no partly filled result is returned.
    forEach { (key, value) ->
        when (value) {
            null -> result.putNull(key)
            is String -> result.put(key, value)
            is Int -> result.put(key, value)
            is Long -> result.put(key, value)
            is Short -> result.put(key, value)
            is Byte -> result.put(key, value)
            is Boolean -> result.put(key, value)
            is Float -> result.put(key, value)
            is Double -> result.put(key, value)
            is ByteArray -> result.put(key, value)
            else -> throw IllegalArgumentException("Non-supported value type: ${value.javaClass.name}")
        }
    }
    return result
}

/**
 * 获取子数组
 */
inline fun <reified T> Array<T>.subArray(start: Int, end: Int = this.size): Array<T> {
    // Only end is clamped to size; start is used as given. For example, size 5, start 3, end 10
    // gives realEnd 5 and len 2, while a start past realEnd makes len negative and arrayOfNulls
    // throws.
    val realEnd = minOf(size, end)
    val len = realEnd - start
    val result = arrayOfNulls<T>(len)
    for (i in 0 until len) {
        result[i] = this[start + i]
    }
    @Suppress("UNCHECKED_CAST")
    return result as Array<T>
}

/**
 * 分段处理数据
 */
inline fun <reified T, reified R> Array<T>.split(size: Int, method: (array: Array<T>) -> Array<R>): Array<R> {
    val count = this.size
    val splits = ArrayList<Array<T>>()

    // 0..count 包含末尾，步长必须为正数
    for (i in 0..count step size) {
        val end = minOf(count, i + size)
        splits.add(subArray(i, end))
    }
    val result = ArrayList<R>()
    splits.forEach {
        result.addAll(method.invoke(it))
    }
    @Suppress("UNCHECKED_CAST")
    return result.toArray(arrayOfNulls<R>(0)) as Array<R>
}

/**
 * 数组复制
 */
inline fun <T> Array<T>.copyTo(start: Int, size: Int, toArray: Array<T>, toStart: Int) {
    System.arraycopy(this, start, toArray, toStart, size)
}

/**
 * 分段使用数据
 */
inline fun <reified T> Array<T>.subUse(size: Int, useMethod: (array: Array<T>) -> Unit) {
    val count = this.size
    val splits = ArrayList<Array<T>>()

    // Same chunking as split: count 7 with size 3 gives chunks of 3, 3 and 1, all built before
    // useMethod sees the first.
    for (i in 0..count step size) {
        val end = minOf(count, i + size)
        splits.add(subArray(i, end))
    }
    splits.forEach {
        useMethod.invoke(it)
    }
}

/**
 * 获取第一次出现索引位置
 */
inline fun <T> Array<T>.indexOf(offset: Int, size: Int, subArray: Array<T>): Int {
    return ArrayKMPMatcher.indexOf(this, offset, size, subArray)
}

inline fun <T> Array<T>.indexOf(offset: Int, size: Int, subArray: Array<T>, next: IntArray): Int {
    return ArrayKMPMatcher.indexOf(this, offset, size, subArray, next)
}

/**
 * 分段处理数据
 */
fun <T, R> List<T>.split(size: Int, method: (list: List<T>) -> List<R>): List<R> {
    val count = this.size
    val splits = ArrayList<List<T>>()

    // subList returns views of this list rather than copies, and the count-inclusive range again
    // yields an empty last chunk when count is a multiple of size.
    for (i in 0..count step size) {
        val end = minOf(count, i + size)
        splits.add(subList(i, end))
    }
    val result = ArrayList<R>()
    splits.forEach {
        result.addAll(method.invoke(it))
    }
    return result
}

/**
 * Gzip 压缩
 */
fun ByteArray.gzip(): ByteArray =
    ByteArrayOutputStream().use {
        // use closes gzip, which writes the trailer, before toByteArray below reads the bytes.
        GZIPOutputStream(it).use { gzip ->
            gzip.write(this)
            gzip.flush()
            gzip.finish()
        }
        it.toByteArray()
    }

/**
 * Gzip 压缩，输出缓冲区被写满时返回 0
 */
inline fun ByteArray.gzip(inputOffset: Int, inputLen: Int, outputBuf: ByteArray, offset: Int): Int {
    val compressed = ByteArrayOutputStream().use { output ->
        GZIPOutputStream(output).use { gzip ->
            gzip.write(this, inputOffset, inputLen)
        }
        output.toByteArray()
    }
    ByteArrayInputStream(compressed).use { input ->
        // Reading starts only after the gzip writer is closed, so the trailer is in the buffer
        // and read returns -1 once it is drained.
        var result = offset
        var overflow = false
        val resultMaxSize = outputBuf.size
        while (true) {
            // Each read asks only for the space left after result. Once result reaches
            // outputBuf.size, overflow is set even if the data fit exactly, so 10 compressed bytes
            // written into a 10-byte buffer from offset 0 return 0, not 10.
            val read = input.read(outputBuf, result, resultMaxSize - result)
            if (read == -1) {
                break
            }
            result += read
            if (result >= resultMaxSize) {
                overflow = true
                break
            }
        }
        if (overflow) {
            result = offset
        }
        return result - offset
    }
}

/**
 * Gzip 解压
 */
inline fun ByteArray.unGzip(offset: Int = 0, length: Int = this.size): ByteArray =
    ByteArrayInputStream(this, offset, length).use {
        // readBytes grows its own array as needed, so this variant has no output limit.
        GZIPInputStream(it).use { ungzip ->
            ungzip.readBytes()
        }
    }

/**
 * Gzip 解压，输出缓冲区被写满时返回 0
 */
inline fun ByteArray.unGzip(output: ByteArray, start: Int): Int =
        ByteArrayInputStream(this).use {
            GZIPInputStream(it).use { gzip ->
                var result = start
                while (true) {
                    // result is the next free index in output, and each read is capped at the room
                    // left.
                    val read = gzip.read(output, result, output.size - result)
                    if (read == -1) {
                        break
                    }
                    result += read
                    // Reaching the end of output resets result to start, so a full buffer reports
                    // 0 even when the stream ended exactly there.
                    if (result >= output.size) {
                        result = start
                        break
                    }
                }
                result - start
            }
        }

/**
 * Gzip 解压，输出缓冲区被写满时返回 0
 */
inline fun ByteArray.unGzip(offset: Int, count: Int, output: ByteArray, start: Int): Int =
    ByteArrayInputStream(this, offset, count).use {
        // Only count bytes from offset are fed to the decompressor, and the fill-then-reset rule
        // matches the two-argument unGzip.
        GZIPInputStream(it).use { gzip ->
            var result = start
            while (true) {
                val read = gzip.read(output, result, output.size - result)
                if (read == -1) {
                    break
                }
                result += read
                if (result >= output.size) {
                    result = start
                    break
                }
            }
            result - start
        }
    }
