package net.fw315.sdk.hycontrol.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import net.fw315.sdk.hycontrol.api.HyControlSdk;

/**
 * The SDK's one preferences file. The getters without a context read the same file through the
 * SDK's application context, so a value put with any context is seen by all of them.
 */
public class SharedPreferencesUtils {
    /**
     * Every method here shares this one file, so renaming it loses all stored values.
     */
    private static final String FILE_NAME = "hycontrol_sp";

    /**
     * A null context falls back to the SDK's context.
     */
    private static SharedPreferences sp(Context context) {
        if (context == null) {
            // HyControlSdk.getAppContext() must already be set for any call without a context.
            context = HyControlSdk.getAppContext();
        }
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Integers are stored as ints, anything else as a String (null removes the key).
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // A value that is neither Integer nor String, such as a Long or Boolean, throws
            // ClassCastException here. A null value removes the key.
            editor.putString(key, (String) value);
        }
        // apply writes to disk in the background, while later reads see the new value at once.
        editor.apply();
    }

    /**
     * Reads the key with the type of the default: an Integer default reads an int, else a String.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = sp(context);
        if (defaultObject instanceof Integer) {
            // Reading a key that was stored with the other type throws ClassCastException.
            return sp.getInt(key, (Integer) defaultObject);
        }
        return sp.getString(key, (String) defaultObject);
    }

    public static String getString(String key, String defValue) {
        return sp(null).getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return sp(null).getInt(key, defValue);
    }

    public static void putString(String key, String value) {
        sp(null).edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        sp(null).edit().remove(key).apply();
    }

    /**
     * A HashSet copy of the stored cookie set (AddCookiesInterceptor casts it), or null if none.
     */
    public static Set<String> getCookies(Context context, String key) {
        Set<String> cookies = sp(context).getStringSet(key, null);
        // The set getStringSet returns must not be changed, so callers get a copy they may change.
        return cookies == null ? null : new HashSet<>(cookies);
    }

    public static void putCookies(Context context, String key, Set<String> cookies) {
        // The caller must not change the set after this call.
        sp(context).edit().putStringSet(key, cookies).apply();
    }
}
