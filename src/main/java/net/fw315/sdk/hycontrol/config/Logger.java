package net.fw315.sdk.hycontrol.config;

import android.util.Log;

import net.fw315.sdk.hycontrol.api.ShowPageBuilder;

/**
 * The SDK's log: debug and info lines only in debug mode (ShowPageBuilder.isDebug), errors always.
 * A null message is logged as "null".
 */
public class Logger {
    private static final String TAG = "HyControl";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // isDebug is read on every call, so switching it takes effect at once.
        if (ShowPageBuilder.isDebug()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (ShowPageBuilder.isDebug()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        // Errors are logged whatever isDebug says, so release builds keep them.
        Log.e(tag, String.valueOf(msg));
    }
}
