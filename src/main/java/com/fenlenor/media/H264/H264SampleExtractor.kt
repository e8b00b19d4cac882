/*
 * Splits a continuous H.264 byte stream from a MediaDataSource into NAL units at the start codes
 * 00 00 00 01 and 00 00 01, and each unit keeps its own leading start code. getSample pulls chunks
 * into readBytes, with position marking how far the current chunk is consumed. It appends bytes up
 * to the next start code into the growable sampleBytes, whose filled length is sampleSize. Start
 * codes are found by a KMP search whose failure tables next builds lazily. A unit is returned once
 * the next start code is seen or the stream ends.
 */
package com.fenlenor.media.H264

import com.fenlenor.extensions.copyTo
import com.fenlenor.extensions.toHex
import com.fenlenor.log.Logger
import com.fenlenor.media.MediaDataSource
import com.fenlenor.media.SampleExtractor

class H264SampleExtractor(mediaDataSource: MediaDataSource) : SampleExtractor<H264Sample>(mediaDataSource) {

    companion object {
        private val BYTE_ZERO = 0.toByte()
        private var BYTE_ONE = 1.toByte()
    }

    /**
     * Length returned by the last read. -1 means the stream has ended, and 0 makes getSample read
     * again.
     */
    private var readSize = 0
    private var position = 0
    private var sampleSize = 0

    private val readBytes = ByteArray(1024 * 1024)

    /**
     * Set when readBytes is used up, so the next loop pass reads a new chunk and resets position
     * to 0.
     */
    private var readNewData = true

    private var sampleBytes = ByteArray(1024 * 1024)

    private val START_CODE_1 by lazy {
        byteArrayOf(0x00, 0x00, 0x00, 0x01)
    }
    private val START_CODE_2 by lazy {
        byteArrayOf(0x00, 0x00, 0x01)
    }

    private val START_CODE_1_NEXT: IntArray by lazy {
        next(START_CODE_1)
    }
    private val START_CODE_2_NEXT: IntArray by lazy {
        next(START_CODE_2)
    }

    /**
     * Builds the KMP failure table. next[j] is the length of the longest proper prefix of bytes[0
     * until j] that is also its suffix, with -1 at index 0. E.g. 00 00 00 01 gives [-1, 0, 1, 2].
     */
    private fun next(bytes: ByteArray): IntArray {
        val len = bytes.size
        val next = IntArray(len)
        var t = -1
        var j = 0
        next[j] = t
        while (j < len - 1) {
            if (t == -1 || bytes[j] == bytes[t]) {
                next[++j] = ++t
            } else {
                t = next[t]
            }
        }
        return next
    }

    /**
     * Returns the absolute index of the first occurrence of dst within src[offset, offset + len),
     * or -1. On a mismatch j falls back through next instead of rewinding i.
     */
    private fun indexOfKMP(src: ByteArray, offset: Int, len: Int, dst: ByteArray, next: IntArray): Int {
        var i = offset
        var j = 0
        val srcLen = offset + len
        val dstLen = dst.size
        while (i < srcLen && j < dstLen) {
            if (j == -1 || src[i] == dst[j]) {
                i++;
                j++;
            } else {
                j = next[j];
            }
        }
        return if (j == dstLen) i - j else -1
    }

    /**
     * A match at offset is the unit's own start code. For the 3-byte code, a match at offset + 1
     * after a zero byte is the tail of a 4-byte code at offset. In both cases the search runs
     * again past it.
     */
    private fun findStartCodeIndex_KMP(bytes: ByteArray, offset: Int, len: Int, code: ByteArray, next: IntArray): Int {
        return indexOfKMP(bytes, offset, len, code, next).let {
            if (it == -1) {
                -1
            } else if (it == offset || (it - 1 == offset && code.size == 3 && bytes[offset] == BYTE_ZERO)) {
                indexOfKMP(bytes, offset + code.size, len - code.size, code, next)
            } else {
                it
            }
        }
    }

    /**
     * A 4-byte code at i also contains a 3-byte code at i + 1, so the smaller index is taken, e.g.
     * 100 rather than 101, which keeps the leading zero with the next unit. A hit at offset itself
     * counts as none found.
     */
    private fun findStartCodeIndex_KMP(bytes: ByteArray, offset: Int, len: Int): Int {
        val index = findStartCodeIndex_KMP(bytes, offset, len, START_CODE_1, START_CODE_1_NEXT)
        val index2 = findStartCodeIndex_KMP(bytes, offset, len, START_CODE_2, START_CODE_2_NEXT)
        return if (index == -1) {
            index2
        } else {
            if (index2 == -1) {
                index
            } else {
                minOf(index, index2)
            }
        }.let { if (it == offset) -1 else it }
    }

    /**
     * Accepts only units longer than four bytes that begin with 00 00 01 or 00 00 00 01.
     */
    private fun isGood(bytes: ByteArray): Boolean =
            when {
                bytes.size <= 4 -> false
                bytes[0] != BYTE_ZERO -> false
                bytes[1] != BYTE_ZERO -> false
                bytes[2] == BYTE_ZERO -> bytes[3] == BYTE_ONE
                bytes[2] == BYTE_ONE -> true
                else -> false
            }

    override fun getSample(): H264Sample? {
        // When sampleBytes holds a further start code after index 0, cuts off the bytes before it
        // as one unit. It then shifts the rest to the front through a temporary copy.
        val checkSampleBytes: () -> ByteArray? = {
            findStartCodeIndex_KMP(sampleBytes, 0, sampleSize).let {
                if (it > 0) {
                    ByteArray(it).also { bytes ->
                        sampleBytes.copyTo(0, it, bytes, 0)
                        sampleSize -= it
                        ByteArray(sampleSize).also { byte ->
                            sampleBytes.copyTo(it, sampleSize, byte, 0)
                            byte.copyTo(0, sampleSize, sampleBytes, 0)
                        }
                    }
                } else {
                    null
                }
            }

        }
        while (true) {
            if (readNewData) {
                readSize = mediaDataSource.readData(readBytes)
                position = 0
                readNewData = false
            }
            // Yields the next unit's bytes, or null to keep looping. On -1, a split unit or else
            // the whole remainder is returned, and the source is closed.
            val bytes = when (readSize) {
                -1 -> {
                    // 流数据读取完毕

                    (checkSampleBytes()
                            ?: ByteArray(sampleSize).also { sampleBytes.copyTo(0, sampleSize, it, 0); sampleSize = 0 })
                            .also { close() }
                }
                0 -> {
                    // 尝试获取新流
                    readNewData = true
                    continue
                }
                else -> {
                    // E.g. with position 0 and a chunk starting 00 00 00 01, the code at 0 is
                    // skipped. If the next code is at 300, then 300 bytes are copied, position
                    // becomes 300, and that unit is emitted below.
                    val startCodeIndex = findStartCodeIndex_KMP(readBytes, position, readSize - position)
                    // sampleBytes doubles when the bytes up to the next start code do not fit, so a
                    // unit larger than the buffer is kept whole.
                    if (sampleSize + (if (startCodeIndex == -1) readSize else startCodeIndex) - position > sampleBytes.size) {
                        sampleBytes = sampleBytes.copyOf(sampleBytes.size * 2)
                    }
                    if (startCodeIndex == -1) {
                        val size = minOf(readSize - position, sampleBytes.size - sampleSize)
                        readBytes.copyTo(position, size, sampleBytes, sampleSize)
                        sampleSize += size
                        position += size
                    } else {
                        val size = minOf(startCodeIndex - position, sampleBytes.size - sampleSize)
                        readBytes.copyTo(position, size, sampleBytes, sampleSize)
                        sampleSize += size
                        position += size
                    }
                    if (position == readSize) {
                        readNewData = true
                    }
                    // A second code inside sampleBytes takes precedence. Otherwise a start code
                    // found in the chunk means sampleBytes holds a complete unit, and with none
                    // found the loop keeps reading.
                    checkSampleBytes() ?: ((if (startCodeIndex > 0) {
                        ByteArray(sampleSize).also { sampleBytes.copyTo(0, sampleSize, it, 0); sampleSize = 0 }
                    } else {
                        null
                    }))
                }
            }
            if (bytes != null) {
                // Bytes failing isGood are logged as hex and dropped while data remains. Once
                // isFinish holds, null is returned.
                if (isGood(bytes)) {
                    return if (bytes.isNotEmpty()) {
                        H264Sample(bytes)
                    } else {
                        null
                    }
                } else {
                    if (!isFinish()) {
                        Logger.d("丢失不合法的数据", bytes.toHex())
                    } else {
                        return null
                    }
                }
            }
        }
    }

    /**
     * True only when the current chunk is fully consumed and the source reports it is closed.
     */
    override fun isFinish(): Boolean = readSize - position <= 0 && mediaDataSource.isClose()

    override fun close() {
        // With readSize at 0, isFinish rests on position and on the source's closed state.
        readSize = 0
        mediaDataSource.close()
    }

}
