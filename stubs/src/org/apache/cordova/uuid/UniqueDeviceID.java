// Stand-in for the project's org.apache.cordova.uuid.UniqueDeviceID (not served; cordova-plugin-uniquedeviceid is hu.dpal.phonegap.plugins with other members): only the members this project calls.
package org.apache.cordova.uuid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import mt.mtcommon.MtService;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * The device id given to pages: a UUID derived from Settings.Secure.ANDROID_ID, or, where the device has
 * none, a random UUID kept in SharedPreferences.
 */
public class UniqueDeviceID {
    /** The one ANDROID_ID that many devices share (an old Android 2.2 bug). */
    private static final String SHARED_ANDROID_ID = "9774d56d682e549c";

    private static UniqueDeviceID instance;

    public static synchronized UniqueDeviceID getInstance() {
        if (instance == null) {
            instance = new UniqueDeviceID();
        }
        return instance;
    }

    public String getIds() {
        Context context = MtService.getCordovaInterface().getContext();
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId) && !SHARED_ANDROID_ID.equals(androidId)) {
            return UUID.nameUUIDFromBytes(androidId.getBytes(Charset.forName("UTF-8"))).toString();
        }
        SharedPreferences prefs = context.getSharedPreferences("UniqueDeviceID", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    /**
     * Gets every activity result of the page; the ids need no permission or activity, so none is this
     * plugin's.
     */
    public void onRequestPermissionResult(int requestCode, int resultCode, Intent intent) {
    }
}
