/*
 * Maps the active connection to a type string by checking connectivity first, then transport, then
 * mobile subtype.
 */
package net.fw315.sdk.hycontrol.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network type as the pages expect it (the values of the WeChat JS-SDK getNetworkType):
 * "wifi", "2g", "3g", "4g", "5g", "unknown", or "none" when there is no connection.
 */
public class NetworkManager {
    public static final String NONE = "none";

    public static String getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network and a network that is not yet connected both count as none.
        if (info == null || !info.isConnected()) {
            return NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Any other transport, such as Ethernet or Bluetooth, is reported as unknown rather than
        // as a mobile generation.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "unknown";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            // A literal is used because the named constant exists only from API 29.
            case 20: // TelephonyManager.NETWORK_TYPE_NR (API 29)
                return "5g";
            // Unlisted subtypes, including unknown ones, map to unknown.
            default:
                return "unknown";
        }
    }

    /**
     * Decides from a value of getNetType alone.
     */
    public static boolean isNetConnected(String netType) {
        // Only "none" counts as offline, so null or any other string, even "unknown", reads as
        // connected.
        return !NONE.equals(netType);
    }
}
