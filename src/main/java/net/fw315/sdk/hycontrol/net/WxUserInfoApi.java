package net.fw315.sdk.hycontrol.net;

import net.fw315.sdk.hycontrol.model.WxUserInfo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The values sent are the access token and the openid.
 */
public interface WxUserInfoApi {
    @GET("/sns/userinfo?")
    Call<WxUserInfo> getInfo(@Query("access_token") String accessToken,
                             @Query("openid") String openid);
}
