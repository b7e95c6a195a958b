/*
 * Builds Retrofit service instances for the token, user-info, refresh, scan and pay interfaces.
 * The token, user-info and refresh services share one default OkHttpClient, and each is created on
 * first request and cached in a static field. The scan service is also cached but sits on a client
 * from genericClient. The pay service is rebuilt on every call from a stored server address. All
 * of them use one shared Gson converter factory.
 */
package net.fw315.sdk.hycontrol.net;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import net.fw315.sdk.hycontrol.config.Logger;
import net.fw315.sdk.hycontrol.config.SharedPreferencesUtils;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Network {
    /**
     * Backs the three cached services built on the default client; an OkHttpClient holds its own
     * connection pool, so sharing it lets those services reuse connections.
     */
    private static OkHttpClient okHttpClient = new OkHttpClient();
    /**
     * One Gson converter factory serves every Retrofit built in this class.
     */
    private static Converter.Factory gsonConverterFactory = GsonConverterFactory.create();
    private static WxTokenApi wxtokenapi;
    private static WxUserInfoApi wxuserinfoapi;
    private static WxRefreshTokenApi wxrefreshtokenapi;
    private static WxScanApi wxApi;
    private static PayApi payApi;

    /**
     * Builds the service on the first call; later calls return that same cached instance.
     */
    public static WxTokenApi getwxtokenapi() {
        if (wxtokenapi == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl("https://api.weixin.qq.com")
                    .addConverterFactory(gsonConverterFactory)
                    .build();
            wxtokenapi = retrofit.create(WxTokenApi.class);
        }
        return wxtokenapi;
    }

    /**
     * A new Retrofit and client are built on every call, but create runs only while wxApi is null.
     * After the first call the new objects are dropped and the first instance is returned.
     */
    public static WxScanApi wxScan() {
        Retrofit retrofit = new Retrofit.Builder()
                .client(genericClient())
                .baseUrl("https://api.weixin.qq.com")
                .addConverterFactory(gsonConverterFactory)
                .build();
        if (wxApi == null) wxApi = retrofit.create(WxScanApi.class);
        return wxApi;
    }

    /**
     * The base URL is read on every call and a new instance built on it, so a later change of
     * server_address takes effect. Retrofit rejects a base URL that is empty or lacks a trailing
     * slash.
     */
    public static PayApi payScan() {
        Retrofit retrofit = new Retrofit.Builder()
                .client(genericClient())
                .baseUrl(SharedPreferencesUtils.getString("server_address", ""))
                .addConverterFactory(gsonConverterFactory)
                .build();
        // The field is overwritten on each call, so it holds the last instance built; this method
        // never reads it back.
        payApi = retrofit.create(PayApi.class);
        return payApi;
    }

    /**
     * Created on first call on the shared default client, then returned from the cache.
     */
    public static WxUserInfoApi getwxuserinfoapi() {
        if (wxuserinfoapi == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl("https://api.weixin.qq.com")
                    .addConverterFactory(gsonConverterFactory)
                    .build();
            wxuserinfoapi = retrofit.create(WxUserInfoApi.class);
        }
        return wxuserinfoapi;
    }

    /**
     * Created on first call on the shared default client, then returned from the cache.
     */
    public static WxRefreshTokenApi getwxrefreshtokenapi() {
        if (wxrefreshtokenapi == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl("https://api.weixin.qq.com")
                    .addConverterFactory(gsonConverterFactory)
                    .build();
            wxrefreshtokenapi = retrofit.create(WxRefreshTokenApi.class);
        }
        return wxrefreshtokenapi;
    }

    /**
     * Client that prints response headers; requests (their URLs and bodies carry the app secret,
     * tokens and passwords) are not logged. Each call builds a fresh client.
     */
    public static OkHttpClient genericClient() {
        // NONE switches the logging interceptor off, so the decoding callback below does not run
        // until this level is raised.
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.NONE;
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(
                new HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(String message) {
                        try {
                            // escape stray '%' and '+' so URL decoding keeps them literally
                            message = message.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
                            message = message.replaceAll("\\+", "%2B");
                            // Example: the message "a%20b+c%" becomes "a%20b%2Bc%25" after
                            // escaping and decodes to "a b+c%". Without the escaping, '+' would
                            // turn into a space and the lone '%' would make decode throw
                            // IllegalArgumentException.
                            String text = URLDecoder.decode(message, "utf-8");
                            Logger.i("text: " + text);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            // On failure the raw message is logged instead of the decoded text.
                            Logger.e("message: " + message);
                        }
                    }
                });
        httpLoggingInterceptor.setLevel(level);

        // Interceptors run in the order added, so the logger handles the request first and the
        // header printer sits between it and the network.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // newBuilder().build() makes an equal copy of the request, so it is sent
                        // unchanged.
                        Request request = chain.request().newBuilder().build();
                        Response response = chain.proceed(request);
                        // Prints every response header line once the call has returned.
                        Logger.d("headers: " + "\n" + response.headers().toString());
                        return response;
                    }
                });
        return builder.build();
    }
}
