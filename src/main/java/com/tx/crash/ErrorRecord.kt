/*
 * Holds one history entry: the MD5 of a stack trace and the millisecond time it was last reported,
 * stored as the string "md5:date".
 */
package com.tx.crash

class ErrorRecord(val md5: String, val date: Long) {
    override fun toString(): String = "$md5:$date"

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true // 1.同一对象
            other is ErrorRecord ->
                other.md5 == this.md5 && other.date == this.date // 2.md5和date相同为同一对象
            else -> false
        }
    }

    override fun hashCode(): Int {
        var result = md5.hashCode()
        result = 31 * result + date.hashCode()
        return result
    }

    companion object {
        /**
         * Takes the first and last pieces after splitting on ':', so "ab12:1700" gives md5 "ab12"
         * and date 1700; a last piece that is not a number makes toLong throw, which yields null.
         */
        fun parse(s: String): ErrorRecord? {
            return try {
                val list = s.split(":")
                ErrorRecord(list.first(), list.last().toLong())
            } catch (e: Exception) {
                return null
            }
        }
    }
}
