/*
 * Checks whether a package is installed by asking the PackageManager for its info;
 * NameNotFoundException means it is absent.
 */
package net.fw315.sdk.hycontrol.config;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageInstallUtils {
    /**
     * Whether the WeChat app (com.tencent.mm) is installed.
     */
    public static boolean isWeixinAvilible(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
