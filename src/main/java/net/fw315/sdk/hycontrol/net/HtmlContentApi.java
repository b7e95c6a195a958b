/*
 * Declares one GET whose absolute URL takes the place of any Retrofit base URL, with the body
 * returned as a String.
 */
package net.fw315.sdk.hycontrol.net;

import retrofit2.Call;
import retrofit2.http.GET;

public interface HtmlContentApi {
    @GET("https://www.baidu.com") Call<String> getContent();

}
