/*
 * Acts as an OkHttp interceptor. Before each request it reads a stored cookie set from shared
 * preferences, adds one Cookie header for each stored value, then passes the rebuilt request down
 * the chain.
 */
package net.fw315.sdk.hycontrol.net;

import java.io.IOException;
import java.util.HashSet;

import net.fw315.sdk.hycontrol.api.HyControlSdk;
import net.fw315.sdk.hycontrol.config.Constants;
import net.fw315.sdk.hycontrol.config.Logger;
import net.fw315.sdk.hycontrol.config.SharedPreferencesUtils;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AddCookiesInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        // The cast needs getCookies to return a HashSet or null; any other object fails the cast
        // with ClassCastException.
        HashSet<String> cookies = (HashSet<String>) SharedPreferencesUtils.getCookies(HyControlSdk.getAppContext(), Constants.COOKIES);
        Request.Builder builder = chain.request().newBuilder();
        // With no stored cookies the request goes on unchanged.
        if (cookies != null) {
            for (String c : cookies) {
                // addHeader appends rather than replaces, so two stored values give two Cookie
                // headers.
                builder.addHeader("Cookie", c);
                Logger.i("OkHttp Adding Header: ", "Cookie");
            }
        }
        return chain.proceed(builder.build());

    }
}
