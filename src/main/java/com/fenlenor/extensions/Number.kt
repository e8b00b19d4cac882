/*
 * Extension functions that write numbers as hex text, pack numbers into byte arrays and read them
 * back through ByteBuffer in a chosen byte order, parse hex strings into numbers, and convert
 * Android screen units. Hex parsing decodes character pairs into a byte array and then hands it to
 * the same ByteBuffer reader the byte-array functions use. Unit conversions read display metrics
 * from the passed context, which defaults to ContextHolder.get(). The Int unit versions call the
 * Float versions and round the result.
 */
package com.fenlenor.extensions

import android.content.Context
import android.util.TypedValue
import com.fenlenor.util.ContextHolder
import com.fenlenor.util.ScreenFitHelper
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.roundToInt

/**
 * Walks from the last character and adds a space after every len characters, so any short group
 * ends up on the left: "12345" with len 2 builds "1 23 45", and trim removes the leading space a
 * full group leaves.
 */
fun String.hexFormat(len: Int = 2): String {
    var result = ""
    var length = 0
    for (i in indices.reversed()) {
        result = this[i] + result
        if (++length == len) {
            result = " $result"
            length = 0
        }
    }
    return result.trim()
}

fun Byte.toHex(): String {
    // Masking stops negative bytes from sign-extending, so -1 gives "ff" and not "ffffffff".
    val result = Integer.toHexString(toUnsignedInt())
    return result.padStart(2, '0')
}

fun Short.toHex(): String {
    // The padding is only two digits, so a Short of 1 gives "01" and not four digits.
    val result = Integer.toHexString(toUnsignedInt())
    return result.padStart(2, '0')
}

fun Int.toHex(): String {
    // Negative values come out in two's complement, so -1 gives "ffffffff", while 255 is padded to
    // "00ff".
    val result = Integer.toHexString(this)
    return result.padStart(4, '0')
}

fun Long.toHex(): String {
    val result = java.lang.Long.toHexString(this)
    return result.padStart(8, '0')
}

fun Float.toHex(): String {
    // Uses Java's hexadecimal floating-point form, so 1.0f gives "0x1.0p0".
    return java.lang.Float.toHexString(this)
}

fun Double.toHex(): String {
    return java.lang.Double.toHexString(this)
}

/**
 * Any Number that is not a Byte, Short, Int or Float, Double included, counts as eight bytes.
 */
fun numberToByteArrayLen(num: Number): Int =
    when (num) {
        is Byte -> Byte.SIZE_BYTES
        is Short -> Short.SIZE_BYTES
        is Int, is Float -> Int.SIZE_BYTES
        else -> Long.SIZE_BYTES
    }

fun Number.toByteArray(bytes: ByteArray, offset: Int = 0, order: ByteOrder = ByteOrder.BIG_ENDIAN): Int {
    val len = numberToByteArrayLen(this)
    // Checks that len bytes fit in the array starting at offset.
    require(offset >= 0 && bytes.size - len >= offset) { "offset = $offset, array length = ${bytes.size}" }
    // The wrapped buffer writes straight into the caller's array. The returned length lets callers
    // move the offset on for the next value.
    ByteBuffer.wrap(bytes, offset, len).order(order).apply {
        // The label is needed because inside apply, this refers to the buffer.
        when (val num = this@toByteArray) {
            is Byte -> put(num)
            is Short -> putShort(num)
            is Int -> putInt(num)
            is Long -> putLong(num)
            is Float -> putFloat(num)
            is Double -> putDouble(num)
        }
    }
    return len
}

fun Number.toByteArray(order: ByteOrder = ByteOrder.BIG_ENDIAN): ByteArray =
    ByteArray(numberToByteArrayLen(this)).also { toByteArray(it, 0, order) }

fun <R : Number> ByteArray.toNumber(
    offset: Int = 0,
    length: Int = size,
    order: ByteOrder = ByteOrder.BIG_ENDIAN,
    parse: ByteBuffer.() -> R
): R {
    require(offset >= 0 && size - length >= offset) { "offset = $offset, length = $length, array length = $size" }
    // Copies the requested slice into a fresh buffer. The flip sets the limit to length, so parse
    // reads from position 0 and cannot read past the slice.
    val buffer = ByteBuffer.allocate(size).order(order).let {
        it.put(this, offset, length)
        it.flip()
        it.asReadOnlyBuffer()
    }
    // The parse lambda picks the type, for example { int } in toInt.
    return buffer.run(parse)
}

fun ByteArray.toShort(offset: Int = 0, order: ByteOrder = ByteOrder.BIG_ENDIAN) =
    toNumber(offset, Short.SIZE_BYTES, order) { short }

fun ByteArray.toInt(offset: Int = 0, order: ByteOrder = ByteOrder.BIG_ENDIAN) =
    toNumber(offset, Int.SIZE_BYTES, order) { int }

fun ByteArray.toLong(offset: Int = 0, order: ByteOrder = ByteOrder.BIG_ENDIAN) =
    toNumber(offset, Long.SIZE_BYTES, order) { long }

fun ByteArray.toFloat(offset: Int = 0, order: ByteOrder = ByteOrder.BIG_ENDIAN) =
    toNumber(offset, Float.SIZE_BYTES, order) { float }

fun ByteArray.toDouble(offset: Int = 0, order: ByteOrder = ByteOrder.BIG_ENDIAN) =
    toNumber(offset, Double.SIZE_BYTES, order) { double }

fun ByteArray.toHex(offset: Int = 0, len: Int = size): String {
    require(offset >= 0 && size - len >= offset) { "offset = $offset, len = $len, array length = $size" }
    // For example, byteArrayOf(1, -1) gives "01ff".
    return (offset until offset + len).joinToString(separator = "") {
        this[it].toHex()
    }
}

/**
 * Returns -1 for any character that is not a hex digit.
 */
fun Char.hex2Int() = "0123456789abcdef".indexOf(this, ignoreCase = true)

fun String.isHexNumber(offset: Int = 0, len: Int = length): Boolean {
    require(offset >= 0 && length - len >= offset) { "offset = $offset, len= $len, string length = $length" }
    // An odd length fails because each byte needs two characters.
    if (len % 2 != 0) return false
    return (0 until len).all { this[it + offset].hex2Int() != -1 }
}

fun <R : Number> String.hex2Number(
    offset: Int,
    length: Int,
    order: ByteOrder,
    parse: ByteBuffer.() -> R
): R {
    require(offset >= 0 && this.length - length >= offset) {
        "offset = $offset, len= $length, string length = ${this.length}"
    }
    require(length % 2 == 0 && (0 until length).all { this[it + offset].hex2Int() != -1 }) {
        "${substring(offset, offset + length)} is not HEX"
    }
    // each pair of hex chars forms one byte
    val array = ByteArray(length / 2) {
        // For "a1", (10 shl 4) or 1 is 0xA1, which toByte turns into -95.
        val i = offset + it * 2
        (this[i].hex2Int() shl 4 or this[i + 1].hex2Int()).toByte()
    }
    return array.toNumber(0, array.size, order, parse)
}

fun String.hex2Byte(offset: Int = 0, order: ByteOrder = ByteOrder.BIG_ENDIAN) =
    hex2Number(offset, Byte.SIZE_BYTES * 2, order) { get() }

fun String.hex2Short(offset: Int = 0, order: ByteOrder = ByteOrder.BIG_ENDIAN) =
    hex2Number(offset, Short.SIZE_BYTES * 2, order) { short }

fun String.hex2Int(offset: Int = 0, order: ByteOrder = ByteOrder.BIG_ENDIAN) =
    hex2Number(offset, Int.SIZE_BYTES * 2, order) { int }

fun String.hex2Long(offset: Int = 0, order: ByteOrder = ByteOrder.BIG_ENDIAN) =
    hex2Number(offset, Long.SIZE_BYTES * 2, order) { long }

fun String.hex2Float(offset: Int = 0, order: ByteOrder = ByteOrder.BIG_ENDIAN) =
    hex2Number(offset, Float.SIZE_BYTES * 2, order) { float }

fun String.hex2Double(offset: Int = 0, order: ByteOrder = ByteOrder.BIG_ENDIAN) =
    hex2Number(offset, Double.SIZE_BYTES * 2, order) { double }

fun Int.dp2px(context: Context = ContextHolder.get()) =
    (toFloat().dp2px(context)).roundToInt()

fun Int.px2dp(context: Context = ContextHolder.get()) =
    (toFloat().px2dp(context)).roundToInt()

fun Int.px2sp(context: Context = ContextHolder.get()) =
    (toFloat().px2sp(context)).roundToInt()

fun Int.sp2px(context: Context = ContextHolder.get()) =
    (toFloat().sp2px(context)).roundToInt()

fun Int.pt2px(context: Context = ContextHolder.get()) =
    (toFloat().pt2px(context)).roundToInt()

/**
 * Rounds twice: once to whole pixels, then again to whole sp.
 */
fun Int.pt2sp(context: Context = ContextHolder.get()) =
    pt2px(context).px2sp(context)

fun Float.dp2px(context: Context = ContextHolder.get()) =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, context.resources.displayMetrics)

fun Float.px2dp(context: Context = ContextHolder.get()) =
    this / context.resources.displayMetrics.density

fun Float.px2sp(context: Context = ContextHolder.get()) =
    this / context.resources.displayMetrics.scaledDensity

fun Float.sp2px(context: Context = ContextHolder.get()) =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this, context.resources.displayMetrics)

fun Float.pt2px(context: Context = ContextHolder.get()): Float {
    // The display metrics are read only after the reset, so the result depends on what
    // resetDensity leaves in them. Float.pt2sp goes through this path too.
    ScreenFitHelper.resetDensity(context)
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, this, context.resources.displayMetrics)
}

fun Float.pt2sp(context: Context = ContextHolder.get()) =
    (pt2px(context) / context.resources.displayMetrics.scaledDensity)

/**
 * Masking with 0xff maps -1 to 255.
 */
fun Byte.toUnsignedInt() = toInt() and 0xff

fun Short.toUnsignedInt() = toInt() and 0xffff
