/*
 * Formats date strings for display. It can show a relative age built from string resources
 * (minutes, hours or days) for a creation time, or reparse a string and output it again as
 * yyyy-MM-dd or yyyy-MM-dd HH:mm. Input that cannot be parsed prints a stack trace and returns
 * null.
 */
package com.cyrania.android.teelishar.util;

import android.content.Context;

import com.cyrania.android.teelishar.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间处理工具类
 */
public class TimeHelper {

    /**
     * 一周的小时数
     */
    public static final int DAY_TIME = 24 * 7;

    /**
     * These patterns both parse and re-format in formatYMD and formatYYMMDDHH, using the default
     * locale and time zone.
     */
    public static final SimpleDateFormat yyyy_MM_dd_HHmm = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static final SimpleDateFormat yyyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 格式化展示时间
     */
    public static String formatTimeByCreatTime(Context context, String creatime) {
        // Parses creatime as yyyy-MM-dd HH:mm:ss and takes the age in whole minutes. Under 1 hour
        // it shows minutes and under 24 hours whole hours. Under DAY_TIME (168 hours) it shows
        // whole days; for example, 50 hours gives 50/24 = 2. From 168 hours on it shows the plain
        // yyyy-MM-dd date.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = format.parse(creatime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date == null) return null;
        Calendar createCalendar = Calendar.getInstance();
        createCalendar.setTime(date);
        long creatimes = createCalendar.getTimeInMillis();
        // A creation time in the future gives a negative diff, which lands in the minutes branch.
        // For example, -90 minutes gives hourDiff -1, which is below 1.
        long diff = (calendar.getTimeInMillis() - creatimes) / 1000 / 60;
        // hourDiff is whole hours since creation; e.g. 150 minutes gives 2, so "2 hours".
        long hourDiff = diff / 60;
        if (hourDiff < 1) {
            //分钟
            return context.getString(R.string.min_fmt, (int) diff);
        } else if (hourDiff >= 1 && hourDiff < 24) {
            //小时
            return context.getString(R.string.hour_fmt, (int) hourDiff);
        } else if (hourDiff < TimeHelper.DAY_TIME) {
            //天
            return context.getString(R.string.day_before_yesterday_and_time, (int) hourDiff / 24);
        } else {
            return new SimpleDateFormat("yyyy-MM-dd").format(date);
        }
    }

    /**
     * 时间转换yyyy-MM-dd
     */
    public static String formatYMD(Context context, String format) {
        // Parses as yyyy-MM-dd and formats the result again. parse stops after the date, so
        // trailing text such as a time is dropped, and with the default lenient parsing
        // out-of-range fields roll over into the next unit.
        Date date = null;
        try {
            date = yyyy_MM_dd.parse(format);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date == null) return null;
        return yyyy_MM_dd.format(date);
    }

    public static String formatYMD(Date date) {
        // Formats only the date part in the default time zone; the time of day is dropped.
        return yyyy_MM_dd.format(date);
    }

    /**
     * 格式化日期时间（带小时分钟）
     */
    public static String formatYYMMDDHH(String format) {
        // Same round trip as formatYMD but with hours and minutes. Seconds or other trailing text
        // after the minutes are dropped.
        Date date = null;
        try {
            date = yyyy_MM_dd_HHmm.parse(format);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date == null) return null;
        return yyyy_MM_dd_HHmm.format(date);
    }

}
