/*
 * Declares one GET that trades app id, secret, code and grant type for a token reply mapped into
 * WxAccessToken, on the base URL set in Network.getwxtokenapi.
 */
package net.fw315.sdk.hycontrol.net;

import net.fw315.sdk.hycontrol.model.WxAccessToken;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WxTokenApi {
    @GET("/sns/oauth2/access_token?")
    Call<WxAccessToken> getToken(@Query("appid") String appId,
                           @Query("secret") String secret,
                           @Query("code") String code,
                           @Query("grant_type") String grant_type);
}
