/*
 * Formats a date as year-month-day and 24-hour time, using US locale digits.
 */
package com.jieli.stream.dv.running2.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormate {
    public static String formatYMD_HMS(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }
}
