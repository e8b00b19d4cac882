@file:JvmName("ArrayKt")

package com.fenlenor.extensions

//region array/bytearray

/**
 * Convert this HEX String to a ByteArray
 *
 * @param offset the start offset within the string, defaults to 0
 * @param length the length of the hex sting within the String starting from offset, defaults to this.length
 * @return the hex string converted to a byte array
 */
fun String.hex2ByteArray(offset: Int = 0, length: Int = this.length): ByteArray {
    // offset + length must stay within the string.
    require(offset >= 0 && this.length - length >= offset) {
        "offset = $offset, len= $length, string length = ${this.length}"
    }
    // Every digit is checked first, so the indexOf calls below never return -1.
    require(length % 2 == 0 && (0 until length).all { "0123456789abcdef".indexOf(this[offset + it], ignoreCase = true) != -1 }) {
        this.substring(offset, length + offset) + " is not HEX"
    }

    // Each pair is the high nibble then the low nibble; "0aFF" gives [0x0A, 0xFF], and the second
    // byte is stored as -1.
    return ByteArray(length / 2) {
        ("0123456789abcdef".indexOf(this[offset + it * 2], ignoreCase = true) shl 4 or
                "0123456789abcdef".indexOf(this[offset + it * 2 + 1], ignoreCase = true)).toByte()
    }
}

fun ByteArray.subByteArray(start: Int, end: Int = this.size): ByteArray {
    // end is exclusive and must not be less than start.
    val reslut = ByteArray(end - start)
    this.copyTo(start, end - start, reslut, 0)
    return reslut
}

fun ByteArray.copyTo(start: Int, size: Int, toArray: ByteArray, toStart: Int) {
    System.arraycopy(this, start, toArray, toStart, size)
}

// endregion
