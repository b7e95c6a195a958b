package com.cyrania.android.teelishar.util;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Which way of darkening the status bar icons this ROM supports.
 */
public class RomUtils {

    /**
     * @return 1: MIUI V6+, 2: Flyme 4+, 3: native Android M+, 4: none
     */
    public static int getLightStatusBarAvailableRomType() {
        // Checks run in order, so a ROM that matches several gets the first type.
        if (getMiuiVersionCode() >= 4) {
            return 1;
        }
        if (isFlymeV4OrAbove()) {
            return 2;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return 3;
        }
        return 4;
    }

    /**
     * ro.miui.ui.version.code is 4 on MIUI V6 and 5 on V7.
     */
    public static boolean isMiUIV7OrAbove() {
        return getMiuiVersionCode() >= 5;
    }

    private static int getMiuiVersionCode() {
        String code = getSystemProperty("ro.miui.ui.version.code");
        try {
            // A missing or non-numeric property gives -1, below both thresholds, so the ROM counts
            // as not MIUI.
            return TextUtils.isEmpty(code) ? -1 : Integer.parseInt(code.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Flyme names itself in Build.DISPLAY, e.g. "Flyme OS 4.5.4.2U".
     */
    private static boolean isFlymeV4OrAbove() {
        // String.valueOf turns a null DISPLAY into "null", which never matches.
        Matcher matcher = Pattern.compile("Flyme\\D*(\\d+)").matcher(String.valueOf(Build.DISPLAY));
        return matcher.find() && Integer.parseInt(matcher.group(1)) >= 4;
    }

    private static String getSystemProperty(String key) {
        try {
            // SystemProperties is a hidden class reached by reflection; any failure reads as an
            // empty value.
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
