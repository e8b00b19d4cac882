/*
 * Turns byte counts and durations into two-decimal strings with a unit by dividing step by step
 * through a ladder of unit sizes.
 */
package com.fenlenor.util

import java.util.concurrent.TimeUnit

/**
 * 常用格式转换
 */
object Formatter {

    private val fileSizeFormat = arrayOf("B" to 1024L, "KB" to 1024L, "M" to 1024L, "G" to 1024L)

    private val timeFormat = arrayOf("纳秒" to TimeUnit.MILLISECONDS.toNanos(1),
            "毫秒" to TimeUnit.SECONDS.toMillis(1),
            "秒" to TimeUnit.MINUTES.toSeconds(1),
            "分" to TimeUnit.HOURS.toMinutes(1),
            "小时" to TimeUnit.DAYS.toHours(1),
            "天" to 0L)

    private fun format(size: Long, format: Array<Pair<String, Long>>): String {
        var unit = format[0].first
        var tmpSize = size.toDouble()
        for (i in 1 until format.size) {
            // Each pair holds a unit name and how many of that unit make the next one, so the last
            // pair's factor is never read. A value steps up once it exceeds 90% of the factor:
            // 1000 bytes passes 921.6 and prints 0.98KB, while 900 stays 900.00B.
            if (tmpSize > format[i - 1].second.toDouble() * 0.9) {
                tmpSize /= format[i - 1].second.toDouble()
                unit = format[i].first
            } else {
                break
            }
        }
        return "%.2f%s".format(tmpSize, unit)
    }

    fun formatFileSize(sizeByte: Long): String {
        return format(sizeByte, fileSizeFormat)
    }

    fun formatTime(time: Long, unit: TimeUnit): String {
        // Durations are converted to nanoseconds so the ladder always starts at its nanosecond
        // entry, whose factor of 1,000,000 leads straight to milliseconds.
        val nanos = unit.toNanos(time)
        return format(nanos, timeFormat)
    }
}
