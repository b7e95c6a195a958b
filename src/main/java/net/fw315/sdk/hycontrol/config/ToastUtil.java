package net.fw315.sdk.hycontrol.config;

import android.widget.Toast;

import net.fw315.sdk.hycontrol.api.HyControlSdk;

/**
 * Short toasts on the SDK's application context; call on the main thread.
 */
public class ToastUtil {
    public static void showShort(String msg) {
        // Needs no activity, only the SDK's application context being set.
        Toast.makeText(HyControlSdk.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
