/*
 * Wraps one SharedPreferences file in static getters and setters for booleans, strings, longs and
 * ints. initSp must run before any other method, since each one uses the static mSp it sets. A
 * later initSp call switches every caller to the new file. Setters use apply, so the disk write
 * happens in the background while reads see new values at once.
 */
package com.cyrania.android.teelishar.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 辅助类
 */

public class SpUtil {
    /**
     * Shared by all methods and null until initSp has run.
     */
    private static SharedPreferences mSp;

    /**
     * 初始化 必须调用
     */
    public static void initSp(Context context, String fileName) {
        mSp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return mSp.getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        mSp.edit().putBoolean(key, value).apply();
    }


    public static String getString(String key, String defValue) {
        return mSp.getString(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return mSp.getLong(key, defValue);
    }

    public static void setLong(String key, long value) {
        mSp.edit().putLong(key, value).apply();
    }


    public static void setString(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }


    public static int getInt(String key, int defValue) {
        return mSp.getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        mSp.edit().putInt(key, value).apply();
    }
}
