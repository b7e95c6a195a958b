/*
 * Holds a device UUID and openid pair, set directly or through the two-argument constructor.
 */
package net.fw315.sdk.hycontrol.model;

public class DeviceInfo {
    public  String UUID;
    public String openid;

    public DeviceInfo()
    {
    }

    public DeviceInfo(String uuid, String openid) {
        this.UUID = uuid;
        this.openid = openid;
    }
}
