/*
 * Declares form-encoded POST calls against the base URL that Network.payScan reads from storage.
 * One call is converted to JsonMessage, and three return the raw ResponseBody for the caller to
 * parse. Each @Field sends its argument under the given form key, and Retrofit leaves out a field
 * whose value is null.
 */
package net.fw315.sdk.hycontrol.net;

import mt.mtcommon.JsonMessage;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PayApi {
    /**
     * The leading slash makes the path absolute: it replaces any path in the base URL and keeps
     * only its scheme and host.
     */
    @FormUrlEncoded
    @POST("/demo/WxPayApi.aspx?action=aliapppay")
    Call<JsonMessage> getAliPayInfo(@Field("AppId") String AppId,
                                    @Field("Body") String Body,
                                    @Field("OutTradeNo") String OutTradeNo,
                                    @Field("TotalAmount") String TotalAmount,
                                    @Field("CallbackUrl") String CallbackUrl,
                                    @Field("PassbackParams") String PassbackParams,
                                    @Field("OrderVerify") String OrderVerify);

    /**
     * Java parameter names differ from the form keys here: OutTradeNo is sent as ApplyCode and
     * AppId as appId, so the server receives the key, not the name.
     */
    @FormUrlEncoded
    @POST("/ServiceAPI/Api2/?action2=Pay2")
    Call<ResponseBody> getWeChatPayInfo(@Field("appId") String AppId,
                                        @Field("ApplyCode") String OutTradeNo,
                                        @Field("Body") String Body,
                                        @Field("Detail") String Detail,
                                        @Field("PayMethod") String PayMethod,
                                        @Field("OperPassword") String OperPassword);

    /**
     * Uses the same keys as getWeChatPayInfo up to PayMethod, then openid and isPayType in place
     * of OperPassword; the query part is action=Pay2Upgrade.
     */
    @FormUrlEncoded
    @POST("/ServiceAPI/Api2/?action=Pay2Upgrade")
    Call<ResponseBody> getWeChatPayInfo2(@Field("appId") String AppId,
                                         @Field("ApplyCode") String OutTradeNo,
                                         @Field("Body") String Body,
                                         @Field("Detail") String Detail,
                                         @Field("PayMethod") String PayMethod,
                                         @Field("openid") String openid,
                                         @Field("isPayType") String isPayType);

    /**
     * Overload with the same name but a different path, Api instead of Api2, that sends the whole
     * request as one form field named json.
     */
    @FormUrlEncoded
    @POST("/ServiceAPI/Api/?action=Pay2Upgrade")
    Call<ResponseBody> getWeChatPayInfo2(@Field("json") String json);
}
