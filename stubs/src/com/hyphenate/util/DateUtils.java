// Stand-in for Easemob SDK com.hyphenate.util.DateUtils (not served): only the members this project calls.
package com.hyphenate.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /** "HH:mm" for a time of today, otherwise "yyyy-MM-dd HH:mm". */
    public static String getTimestampString(Date date) {
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        boolean today = day.format(date).equals(day.format(new Date()));
        return new SimpleDateFormat(today ? "HH:mm" : "yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
    }
}
