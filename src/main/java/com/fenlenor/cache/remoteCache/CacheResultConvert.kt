/*
 * Wraps a value converter so each cached entry's bytes carry a header of the write time (8-byte
 * long) and the version (4-byte int) ahead of the value bytes; reading strips that header and
 * marks the result as loaded from disk.
 */
package com.fenlenor.cache.remoteCache

import com.fenlenor.cache.CacheConvert
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream

/**
 * 将[valueConvert]包装为缓存数据的[CacheConvert], 在数据转换时序列化与反序列化缓存数据值前后的其他信息（time、version）
 */
class CacheResultConvert<T : Any?>(private val valueConvert: CacheConvert<T>) : CacheConvert<CacheResult<T>> {
    override fun fromByteArray(bytes: ByteArray): CacheResult<T> = ByteArrayInputStream(bytes).use { stream ->
        DataInputStream(stream).use { dataStream ->
            val readLong = dataStream.readLong()
            val readInt = dataStream.readInt()
            // readBytes takes every byte left after the 12-byte header, so the value must come
            // last; e.g. a 3-byte value gives a 15-byte array.
            val rest = dataStream.readBytes()
            CacheResult(readLong, readInt, valueConvert.fromByteArray(rest), SourceType.DISK)
        }
    }

    override fun toByteArray(value: CacheResult<T>): ByteArray {
        val bs = valueConvert.toByteArray(value.value)
        // An empty value encoding is returned without any header.
        if (bs.isEmpty()) return bs
        return ByteArrayOutputStream().use { bOutStream ->
            DataOutputStream(bOutStream).use { dataStream ->
                dataStream.writeLong(value.time)
                dataStream.writeInt(value.version)
                dataStream.write(valueConvert.toByteArray(value.value))
            }
            bOutStream.toByteArray()
        }
    }
}
