/*
 * Declares one GET to the token refresh endpoint. Its absolute URL ignores the Retrofit base URL,
 * and the app id, grant type and refresh token go as query parameters.
 */
package net.fw315.sdk.hycontrol.net;

import net.fw315.sdk.hycontrol.model.WxAccessToken;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WxRefreshTokenApi {
    /**
     * The reply maps into WxAccessToken, whereas WxScanApi reads the same endpoint into
     * WxRefreshToken; both classes share the field names.
     */
    @GET("https://api.weixin.qq.com/sns/oauth2/refresh_token?")
    Call<WxAccessToken> getToken(@Query("appid") String appId,
                           @Query("grant_type") String grant_type,
                           @Query("refresh_token") String refresh_token);
}
