/*
 * Holds the fields of an OAuth access-token reply: access token, lifetime, refresh token, openid,
 * scope and unionid. Being Serializable, it can be stored or passed as a whole, and toString
 * prints every field.
 */
package net.fw315.sdk.hycontrol.model;

import java.io.Serializable;

public class WxAccessToken implements Serializable {
    /**
     * access_token : ACCESS_TOKEN
     * expires_in : 7200
     * refresh_token : REFRESH_TOKEN
     * openid : OPENID
     * scope : SCOPE
     * unionid : o6_bmasdasdsad6_2sgVt7hMZOPfL
     */
    public String access_token;
    /**
     * Lifetime value as received, with no unit conversion here; it stays 0 when the reply lacks
     * the key, since int defaults to 0.
     */
    public int expires_in;
    public String refresh_token;
    public String openid;
    public String scope;
    public String unionid;

    @Override
    public String toString() {
        return "WxAccessToken{" +
                "access_token='" + access_token + '\'' +
                ", expires_in=" + expires_in +
                ", refresh_token='" + refresh_token + '\'' +
                ", openid='" + openid + '\'' +
                ", scope='" + scope + '\'' +
                ", unionid='" + unionid + '\'' +
                '}';
    }
}
