/*
 * Guesses a file's format by matching its leading bytes, as case-insensitive hex, against a table
 * of magic-number prefixes. The path overload reads at most maxLength bytes from the file and
 * hands them to the byte-array overload. That overload hex-encodes the bytes and checks RIFF
 * containers by form type first. Otherwise it returns the first table entry whose key prefixes the
 * hex, or "Unknown".
 */
package com.fenlenor.util

import com.fenlenor.extensions.toHex
import java.io.FileInputStream
import java.io.IOException

/**
 * 判断文件类型
 *
 * 根据开头字节判断文件类型
 */
object FileType {
    private val mFileTypes: Map<String, String> = mapOf(
            // 图片
            "89504E47" to "png",
            "FFD8FF" to "jpg",
            "47494638" to "gif",  // Gif
            "52494646" to "webp",
            "49492A00" to "tif",
            "424D" to "bmp",
            // CAD
            "41433130" to "dwg", // CAD
            // 日常文件
            "38425053" to "psd",
            "7B5C727466" to "rtf",
            "3C3F786D6C" to "xml",
            "68746D6C3E" to "html",
            "44656C69766572792D646174653A" to "eml", // 邮件
            "D0CF11E0" to "doc",
            "5374616E64617264204A" to "mdb",
            "252150532D41646F6265" to "ps",
            "255044462D312E" to "pdf",
            // 压缩包
            "504B0304" to "zip",
            "52617221" to "rar",
            // 音视频
            "57415645" to "wav",
            "41564920" to "avi",
            "2E524D46" to "rm",
            "000001BA" to "mpg", // 视频
            "000001B3" to "mpg", // 视频
            "6D6F6F76" to "mov", // Quicktime
            "3026B2758E66CF11" to "asf",
            "4D546864" to "mid",
            "1F8B08" to "gz"
    )

    /**
     * The result is the longest key measured in hex characters, 28 for the eml key, yet it is used
     * as a byte count. So 28 bytes yield 56 hex characters, more than any key needs. The fallback
     * of 30 applies only to an empty table.
     */
    private val maxLength by lazy {
        mFileTypes.keys.map { it.length }.maxOrNull() ?: 30
    }

    /**
     * 根据byteArray判断文件类型
     * @param [bytes] 输入的byteArray
     * @return [String] 返回文件类型
     */
    fun getFileType(bytes: ByteArray): String {
        val len = when {
            bytes.size >= maxLength -> maxLength
            else -> bytes.size
        }

        if (bytes.size - len < 0) {
            throw IllegalArgumentException("offset = 0, len = $len, array length = ${bytes.size}")
        }
        // An empty array yields an empty string that no key prefixes, so the result is "Unknown".
        val hexStr = (0 until len).joinToString(separator = "", transform = { bytes[it].toHex() })
        // RIFF containers carry their form type at byte offset 8.
        if (hexStr.startsWith("52494646", true) && hexStr.length >= 24) {
            // Hex characters 16 to 23 are bytes 8 to 11. A form equal to the wav key gives wav and
            // one equal to the avi key gives avi. Any other form falls through to the prefix scan,
            // where the RIFF tag 52494646 gives webp.
            val form = hexStr.substring(16, 24)
            mFileTypes.entries.firstOrNull { it.key.equals(form, true) }?.let { return it.value }
        }
        // mapOf keeps insertion order, so if several keys prefix the hex, the earliest listed
        // entry wins.
        return mFileTypes.entries.firstOrNull { hexStr.startsWith(it.key, true) }?.value
                ?: "Unknown"
    }

    /**
     * 获取文件类型
     * @param filePath 文件路径
     * @return 文件类型，按对应的文件进行匹配
     * @see mFileTypes
     * @throws IOException 文件读取失败时抛出异常
     */
    @Throws(IOException::class)
    fun getFileType(filePath: String): String {
        // 获取指定数目的文件帧头字节数组
        FileInputStream(filePath).use { fis ->
            val byteArray = ByteArray(maxLength)
            var readSize = 0
            // read may return fewer bytes than asked, so the loop repeats until maxLength bytes
            // arrive or the file ends.
            while (readSize < maxLength) {
                val read = fis.read(byteArray, readSize, maxLength - readSize)
                // 文件比帧头短时提前结束
                if (read < 0) break
                readSize += read
            }
            // copyOf trims the unread zero padding, so a short file is never matched against bytes
            // it does not contain.
            return getFileType(byteArray.copyOf(readSize))
        }
    }

}
