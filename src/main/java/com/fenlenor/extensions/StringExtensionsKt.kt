/*
 * Decodes backslash escapes in a string. One pass over the characters tracks whether an escape is
 * open and, for numeric escapes, a radix, a closing digit count and a digit buffer. Each decoded
 * or plain character is written to a StringWriter, whose text is returned.
 */
package com.fenlenor.extensions

import java.io.StringWriter

/**
 * Only radixes 2, 8, 10 and 16 are recognised, and any other radix returns false. Hex digits match
 * in either case.
 */
internal fun Char.isNumber(radix: Int): Boolean {
        return when (radix) {
            2 -> this == '0' || this == '1'
            8   -> '0' <= this && '7' >= this
            10 -> '0' <= this && '9' >= this
            16 -> '0' <= this && '9' >= this || 'a' <= this.toLowerCase() && 'f' >= this.toLowerCase()
            else -> false
        }
}

fun String.unEscapeChar(): String {
    return StringWriter().use { writer ->
        var radix = 0
        val buffer : StringBuilder = StringBuilder()
        var shouldEscape = false
        var remainingDigits = 0
        this.toCharArray().forEach {
            if (shouldEscape) {

                val c = Character.toLowerCase(it)
                if (radix != 0){
                    // Example: in "\x41" the digits 4 and 1 fill the buffer to length 2, so 0x41,
                    // which is 65, is written as 'A'.
                    if (c.isNumber(radix)) buffer.append(it)

                    // numeric escape ends after the expected digit count or at the first non-digit
                    if (buffer.length == remainingDigits ||
                        !c.isNumber(radix)){
                        // Octal counts its first digit from when the escape opened, so "\101" ends
                        // after three digits and writes 65. An empty buffer, as in "\xg", writes
                        // no escape; a non-digit that ends the escape is then handled as itself.
                        buffer.toString().toIntOrNull(radix)?.let {
                            escapeChar ->
                            writer.write(escapeChar)
                        }
                        // All escape state is reset so the next character starts fresh, and a
                        // backslash that ended the escape opens a new one.
                        buffer.setLength(0)
                        shouldEscape = false
                        if (!c.isNumber(radix)) {
                            if (it == '\\') shouldEscape = true else writer.write(it.toInt())
                        }
                        radix = 0
                        remainingDigits = 0
                    }

                }else if (c == 'x'){
                    radix = 16
                    remainingDigits = 2
                }else if (c == 'u'){
                    radix = 16
                    remainingDigits = 4
                }else if (c == '0' || c == '1' || c == '2' || c == '3' || c == '4' || c == '5' || c == '6' || c == '7'){
                    radix = 8
                    remainingDigits = 3
                    buffer.append(c)
                }else {
                    writer.write(when (c) {
                        'a' -> 7 // bell
                        'b' -> 8 // backspace
                        'f' -> 12 // form feed
                        'n' -> '\n'.toInt()
                        'r' -> '\r'.toInt()
                        't' -> '\t'.toInt()
                        'v' -> 11 // vertical tab
                        '\\' -> '\\'.toInt()
                        '\'' -> '\''.toInt()
                        '?' -> '?'.toInt()
                        else -> it.toInt()
                    })
                    // Simple escapes close at once, and an unlisted character, as in "\q", is
                    // written as itself.
                    shouldEscape = false
                }

            } else if (it == '\\') shouldEscape = true
            else writer.write(it.toInt())
        }

        // A numeric escape cut off by the end of the string, as in "\x4", still writes its value
        // 4. The buffer only fills while radix is 8 or 16. A trailing lone backslash writes
        // nothing.
        if (buffer.isNotEmpty()){
            buffer.toString().toIntOrNull(radix)?.let {
                writer.write(it)
            }
        }

        writer.toString()
    }
}
