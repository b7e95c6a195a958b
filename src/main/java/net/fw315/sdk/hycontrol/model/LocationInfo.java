package net.fw315.sdk.hycontrol.model;

/**
 * A location sent to the page as JSON.
 */
public class LocationInfo {
    public double latitude;
    public double longitude;
    public String address;

    /**
     * LocationUtils.getLocation passes "" when the geocoder finds no address.
     */
    public LocationInfo(double latitude, double longitude, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }
}
