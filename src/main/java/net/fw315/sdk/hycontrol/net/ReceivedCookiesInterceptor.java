package net.fw315.sdk.hycontrol.net;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.fw315.sdk.hycontrol.api.HyControlSdk;
import net.fw315.sdk.hycontrol.config.Constants;
import net.fw315.sdk.hycontrol.config.SharedPreferencesUtils;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Keeps the cookies a response sets in the SP set under Constants.COOKIES, which
 * AddCookiesInterceptor sends back as "Cookie" headers. Only each cookie's name=value is kept; a
 * new value replaces the stored one of the same name.
 */
public class ReceivedCookiesInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        List<String> headers = response.headers("Set-Cookie");
        if (!headers.isEmpty()) {
            // getCookies returns a copy, so the set can be changed here and then stored whole.
            Set<String> cookies = SharedPreferencesUtils.getCookies(HyControlSdk.getAppContext(), Constants.COOKIES);
            if (cookies == null) {
                cookies = new HashSet<>();
            }
            for (String header : headers) {
                // Only the part before the first ';' is kept. Example: "sid=ab; Path=/" keeps
                // "sid=ab".
                String pair = header.split(";", 2)[0].trim();
                // The '=' belongs to the prefix, so a cookie "sid" does not remove "sid2=…".
                String name = pair.split("=", 2)[0] + "=";
                for (Iterator<String> it = cookies.iterator(); it.hasNext(); ) {
                    if (it.next().startsWith(name)) {
                        it.remove();
                    }
                }
                cookies.add(pair);
            }
            // Written once after all the headers have been handled.
            SharedPreferencesUtils.putCookies(HyControlSdk.getAppContext(), Constants.COOKIES, cookies);
        }
        return response;
    }
}
