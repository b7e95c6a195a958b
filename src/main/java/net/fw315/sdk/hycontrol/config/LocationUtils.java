package net.fw315.sdk.hycontrol.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import net.fw315.sdk.hycontrol.model.LocationInfo;

/**
 * One location request at a time through the system LocationManager (network provider first,
 * else GPS). The caller holds the location permission.
 */
public class LocationUtils {
    /**
     * One shared instance holding only the application context, so keeping it does not keep an
     * activity alive.
     */
    private static LocationUtils sInstance;

    private final LocationManager mLocationManager;
    /**
     * One listener at a time: each new request replaces the previous one.
     */
    private OnLocationResultListener mListener;
    /**
     * Whether the current request has given its onLocationResult yet; getLngAndLat resets it.
     */
    private boolean mResultSent;

    private LocationUtils(Context context) {
        mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The first caller's context is kept, and the contexts of later callers are ignored.
     */
    public static synchronized LocationUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LocationUtils(context);
        }
        return sInstance;
    }

    /**
     * One LocationListener object for every request, so the single removeUpdates in removeListener
     * stops them all.
     */
    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (mListener == null) {
                return;
            }
            // The first fix answers the request when no last known location did; later ones are
            // changes.
            if (!mResultSent) {
                mResultSent = true;
                mListener.onLocationResult(location);
            } else {
                mListener.OnLocationChange(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Answers with the last known location at once if there is one, then listens for updates on
     * the calling thread's looper. Returns the provider used. Throws IllegalArgumentException
     * when no location provider is enabled.
     */
    @SuppressLint("MissingPermission")
    public String getLngAndLat(OnLocationResultListener listener) {
        mListener = listener;
        mResultSent = false;
        // Only enabled providers are listed.
        List<String> providers = mLocationManager.getProviders(true);
        String provider = null;
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        }
        if (provider == null) {
            throw new IllegalArgumentException("no location provider enabled");
        }
        // A cached fix may be old, but it is still delivered as the result.
        Location location = mLocationManager.getLastKnownLocation(provider);
        if (location != null) {
            // Set before the call, so a later fix is reported as a change, not as a second result.
            mResultSent = true;
            listener.onLocationResult(location);
        }
        // The listener may have been removed by the answer above.
        if (mListener != null) {
            // Updates come at most every 2000 ms, and only after a move of 1 m or more.
            mLocationManager.requestLocationUpdates(provider, 2000, 1, mLocationListener);
        }
        return provider;
    }

    public void removeListener() {
        // Cleared first, so a fix that arrives before removeUpdates takes effect is dropped.
        mListener = null;
        mLocationManager.removeUpdates(mLocationListener);
    }

    /**
     * The location for the page, with the address the geocoder finds ("" if none); null without
     * a location.
     */
    public static LocationInfo getLocation(Context context, Location location) {
        if (location == null) {
            return null;
        }
        String address = "";
        try {
            // getFromLocation blocks until the lookup ends, and only one address is asked for.
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            // getMaxAddressLineIndex is -1 when the address has no lines, which keeps
            // getAddressLine(0) in range.
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getMaxAddressLineIndex() >= 0) {
                address = addresses.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            // A failed lookup still returns the coordinates, with an empty address.
            Logger.e("getLocation", e.getMessage());
        }
        return new LocationInfo(location.getLatitude(), location.getLongitude(), address);
    }

    public interface OnLocationResultListener {
        void onLocationResult(Location location);

        /**
         * Called for every fix after the first one of a request.
         */
        void OnLocationChange(Location location);
    }
}
