/*
 * Holds one network type string, given at construction.
 */
package net.fw315.sdk.hycontrol.model;

public class NetworkType {
    public String networkType;

    public NetworkType(String networkType) {
        this.networkType = networkType;
    }
}
