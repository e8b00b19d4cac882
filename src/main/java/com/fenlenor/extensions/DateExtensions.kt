package com.fenlenor.extensions

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Long 为毫秒时间戳
 * ------------------------------------------------------------
 */
/**
 * [format] "yyyy-MM-dd"
 */
fun Long.toDate(format: String = "yyyy-MM-dd"): String = SimpleDateFormat(format).format(Date(this))

/**
 * [format] "HH:mm:ss"
 */
fun Long.toTime(format: String = "HH:mm:ss"): String = SimpleDateFormat(format).format(Date(this))

/**
 * [format] "yyyy-MM-dd HH:mm:ss"
 */
fun Long.toDateTime(format: String = "yyyy-MM-dd HH:mm:ss"): String = SimpleDateFormat(format).format(Date(this))


/**
 * ------------------------------------------------------------
 * [format] "yyyy-MM-dd"
 */
fun Date.toDate(format: String = "yyyy-MM-dd") = SimpleDateFormat(format).format(this)!!

/**
 * [format] "HH:mm:ss"
 */
fun Date.toTime(format: String = "HH:mm:ss") = SimpleDateFormat(format).format(this)!!

/**
 * [format] "yyyy-MM-dd HH:mm:ss"
 */
fun Date.toDateTime(format: String = "yyyy-MM-dd HH:mm:ss") = SimpleDateFormat(format).format(this)!!

/**
 * [format] "yyyy-MM-dd HH:mm:ss"
 */
fun String.toDate(format: String = "yyyy-MM-dd HH:mm:ss") = with(SimpleDateFormat(format)) {
    // Throws ParseException when the text does not match the pattern.
    parse(this@toDate)!!
}


/**
 * 判断两个日期之间相差几天
 * [to] 结束日期 毫秒时间戳
 * 目标日期减去基准日期 = 天数 (均按当天零点计算)
 */
fun Long.betweenDays(to: Long): Long {
    // Calendar.getInstance() uses the default time zone, so "midnight" below is local midnight.
    val fromCalendar = Calendar.getInstance()
    fromCalendar.timeInMillis = this
    // Zero the time of day on both ends so two moments on the same day count as 0 days.
    fromCalendar.set(Calendar.HOUR_OF_DAY, 0)
    fromCalendar.set(Calendar.MINUTE, 0)
    fromCalendar.set(Calendar.SECOND, 0)
    fromCalendar.set(Calendar.MILLISECOND, 0)
    val toCalendar = Calendar.getInstance()
    toCalendar.timeInMillis = to
    toCalendar.set(Calendar.HOUR_OF_DAY, 0)
    toCalendar.set(Calendar.MINUTE, 0)
    toCalendar.set(Calendar.SECOND, 0)
    toCalendar.set(Calendar.MILLISECOND, 0)
    // Rounded to the nearest whole day so a daylight-saving shift between the midnights does not change the count.
    // Example: midnights three days apart give 259200000 / 86400000 = 3. The result is negative when to is earlier.
    return Math.round((toCalendar.time.time - fromCalendar.time.time) / (1000.0 * 60 * 60 * 24))
}

/**
 * 判断两个日期之间相差几天
 * [to] 结束日期 Date类型
 * 目标日期减去基准日期 = 天数 (均按当天零点计算)
 */
fun Date.betweentDays(to: Date) = this.time.betweenDays(to.time)
