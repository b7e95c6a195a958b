/*
 * Declares four GET calls on the base URL set in Network.wxScan. They exchange a code for tokens,
 * refresh those tokens, fetch user info and check a token. Gson maps each JSON reply into the
 * matching model class.
 */
package net.fw315.sdk.hycontrol.net;

import net.fw315.sdk.hycontrol.model.WxAccessToken;
import net.fw315.sdk.hycontrol.model.WxCheckAccessToken;
import net.fw315.sdk.hycontrol.model.WxRefreshToken;
import net.fw315.sdk.hycontrol.model.WxUserInfo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WxScanApi {
    /**
     * Sends app id, secret, authorization code and grant type as query parameters; the reply's
     * access_token and openid fit the parameters of userInfo and checkAccessToken.
     */
    @GET("/sns/oauth2/access_token")
    Call<WxAccessToken> accessToken(@Query("appid") String appId,
                           @Query("secret") String secret,
                           @Query("code") String code,
                           @Query("grant_type") String grant_type);


    /**
     * Takes the refresh_token from an earlier accessToken reply, along with the app id and grant
     * type.
     */
    @GET("/sns/oauth2/refresh_token")
    Call<WxRefreshToken> refreshToken(@Query("appid") String appId,
                              @Query("grant_type") String grant_type,
                              @Query("refresh_token") String refresh_token);

    @GET("/sns/userinfo")
    Call<WxUserInfo> userInfo(@Query("access_token") String access_token,
                          @Query("openid") String openid);

    /**
     * The reply carries only errcode and errmsg, which are read into WxCheckAccessToken.
     */
    @GET("/sns/auth")
    Call<WxCheckAccessToken> checkAccessToken(@Query("access_token") String access_token,
                              @Query("openid") String openid);
}
