/*
 * Holds a token-refresh reply: new access token, its lifetime, refresh token, openid and scope.
 * Unlike WxAccessToken it has no unionid; it is Serializable and toString prints each field.
 */
package net.fw315.sdk.hycontrol.model;

import java.io.Serializable;

public class WxRefreshToken implements Serializable {
    /**
     * access_token : ACCESS_TOKEN
     * expires_in : 7200
     * refresh_token : REFRESH_TOKEN
     * openid : OPENID
     * scope : SCOPE
     */

    public String access_token;
    /**
     * Stays 0 when missing from the reply, as int defaults to 0.
     */
    public int expires_in;
    public String refresh_token;
    public String openid;
    public String scope;

    @Override
    public String toString() {
        return "WxRefreshToken{" +
                "access_token='" + access_token + '\'' +
                ", expires_in=" + expires_in +
                ", refresh_token='" + refresh_token + '\'' +
                ", openid='" + openid + '\'' +
                ", scope='" + scope + '\'' +
                '}';
    }
}
