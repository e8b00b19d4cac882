/*
 * Defines how a sample's parsed data is read: parse fills parserValue as a name-to-value map, and
 * the typed getters look up a name there, returning the default when the key is missing or its
 * value has another type. DefaultParser's parse does nothing, so its map stays empty unless a
 * subclass fills it. Its toString prints one "key = value" line per entry and shows byte arrays as
 * bracketed hex.
 */
package com.fenlenor.media

import com.fenlenor.extensions.toHex

interface SampleParser {

    /**
     * sample 解析后的数据
     *
     * @return Sample 数据解析后的数据
     * */
    val parserValue: Map<String, Any>

    /**
     * 按名称获取解析后的 Int 值
     *
     * @return 解析得到的值，不存在或类型不符时返回 defaultValue
     * */
    fun getInt(name: String, defaultValue: Int = -1): Int = parserValue[name] as? Int ?: defaultValue

    /**
     * 按名称获取解析后的字节数组
     *
     * @return 解析得到的值，不存在或类型不符时返回 defaultValue
     * */
    fun getByteArray(name: String, defaultValue: ByteArray = ByteArray(0)): ByteArray = parserValue[name] as? ByteArray
            ?: defaultValue

    /**
     * 按名称获取解析后的 Int 数组
     *
     * @return 解析得到的值，不存在或类型不符时返回 defaultValue
     * */
    fun getIntArray(name: String, defaultValue: IntArray = IntArray(0)): IntArray = parserValue[name] as? IntArray
            ?: defaultValue

    /**
     *
     * 将 bytes 解析成 Map
     *
     * @param sampleBytes 需要解析的 sample 字节数组
     * @see parserValue
     * */
    fun parse(sampleBytes: ByteArray)

    open class DefaultParser : SampleParser {
        override val parserValue = mutableMapOf<String, Any>()

        override fun parse(sampleBytes: ByteArray) {}

        override fun toString(): String = parserValue.entries.joinToString(prefix = "", separator = "\n", postfix = "") {
            val value = when (val value = it.value) {
                is ByteArray -> {
                    // 从末尾开始，每两个十六进制字符前插入一个空格
                    var hex = ""
                    var count = 0
                    val chars = value.toHex().toCharArray()
                    // Walks the hex characters from the end so that pairs line up with the last
                    // character. For "abcde" the string grows as "e", " de", "c de", " bc de" and
                    // then "a bc de". An odd leading character stays alone, and trim removes the
                    // space put before a leading pair.
                    for (index in chars.lastIndex downTo 0) {
                        val c = chars[index]
                        if (++count == 2) {
                            hex = " $c$hex"
                            count = 0
                        } else {
                            hex = "$c$hex"
                        }
                    }
                    "[${hex.trim()}]"
                }
                else -> "$value"
            }
            "${it.key} = ${value}"
        }
    }

}
