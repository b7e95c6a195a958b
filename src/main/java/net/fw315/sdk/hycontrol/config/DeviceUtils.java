package net.fw315.sdk.hycontrol.config;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.Charset;
import java.util.UUID;

public class DeviceUtils {
    /**
     * A UUID derived from ANDROID_ID, so it stays the same for this app on this device.
     */
    public static String getDeviceUUID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // String.valueOf turns a null ANDROID_ID into "null", so a UUID is still returned, the
        // same one for every such device.
        return UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes(Charset.forName("UTF-8"))).toString();
    }
}
