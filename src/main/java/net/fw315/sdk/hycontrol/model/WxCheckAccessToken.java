/*
 * Holds the error code and message returned by the token check in WxScanApi; errcode stays 0 when
 * the key is absent.
 */
package net.fw315.sdk.hycontrol.model;

import java.io.Serializable;

public class WxCheckAccessToken implements Serializable {
    /**
     * errcode : 0
     * errmsg : ok
     */
    public int errcode;
    public String errmsg;

    @Override
    public String toString() {
        return "WxCheckAccessToken{" +
                "errcode=" + errcode +
                ", errmsg='" + errmsg + '\'' +
                '}';
    }
}
