/*
 * Builds Retrofit services on one shared OkHttp client, and subscribes their Observables with
 * thread switching and error routing. createPost makes a Retrofit bound to the client, which is
 * built on first use. The client's first interceptor rewrites headers, and the interceptors passed
 * to setInterceptors follow it. doSubscribe runs HttpResult streams on the IO scheduler, turns
 * kick-out statuses into KickOutException and null data into ApiException, unwraps the data, and
 * delivers it on the main thread to an ApiResultListener. setInterceptors must be called before
 * the first createPost, because the client is built once and reused.
 */
package com.cyrania.android.teelishar.net;

import android.content.Intent;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cyrania.android.teelishar.TeelisharApp;
import com.cyrania.android.teelishar.delege.SingleLiveEvent;
import com.cyrania.android.teelishar.util.CollectionUtils;
import com.cyrania.android.teelishar.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.fw315.sdk.hycontrol.net.persistentcookiejar.PersistentCookieJar;
import net.fw315.sdk.hycontrol.net.persistentcookiejar.cache.SetCookieCache;
import net.fw315.sdk.hycontrol.net.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import okhttp3.Cache;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RxManager {

    /**
     * A value in seconds, used for the connect, write and read timeouts alike.
     */
    private static final int DEFAULT_TIMEOUT = 30;
    /**
     * Response status values that mean the session was forced offline. The first map in
     * doSubscribe throws KickOutException for any of them, so status 998, for example, ends in the
     * KICK_OUT broadcast and no listener call.
     */
    private static List<Integer> errors = new ArrayList<>();

    static {
        errors.add(110);
        errors.add(998);
    }

    /**
     * Filled by getUserAgent on the first request and kept for the life of the singleton; it is
     * recomputed only while still empty.
     */
    private String mUserAgent;

    private HttpLoggingInterceptor log = new HttpLoggingInterceptor();
    /**
     * Extra interceptors added after the header interceptor when the client is first built.
     * Replacing this list later does not change a client that already exists.
     */
    public List<Interceptor> mInterceptors = new ArrayList<>();

    /**
     * Holder idiom: the JVM creates INSTANCE once, on the first getInstance call, with no explicit
     * locking.
     */
    private static class SingletonHolder {
        final static RxManager INSTANCE = new RxManager();
    }

    public static RxManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    //配置拦截器
    public void setInterceptors(List<Interceptor> interceptors) {
        // Stores the caller's list reference itself; this class reads it only during the client's
        // first build.
        mInterceptors = interceptors;
    }

    //创建post请求
    public <S> S createPost(Class<S> serviceClass) {
        /*
         * 创建retrofit对象
         */
        Retrofit retrofit = new Retrofit.Builder()
                .client(getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl("https://app.example")
                .build();

        // Each call builds a new Retrofit, but all of them share the one cached OkHttpClient, so
        // every service has the same cookies, cache and interceptors.
        return retrofit.create(serviceClass);
    }

    private OkHttpClient mClient;


    //实例化okhttpClient对象
    private OkHttpClient getOkHttpClient() {
        // Returns the cached client. Anything changed after the first build, such as
        // mInterceptors, is not picked up.
        if (mClient != null) {
            return mClient;
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //超时时间
        builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        builder.writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        builder.readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);//错误重连
        //Cache
        builder.cache(getCache());
        //设置cookies
        builder.cookieJar(new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(TeelisharApp.get())));
        // Added first among the application interceptors, so the ones added below see the
        // rewritten User-Agent and Content-Type headers. The user agent is worked out when the
        // first request passes through.
        builder.addInterceptor(chain -> {
            if (TextUtils.isEmpty(mUserAgent)) {
                mUserAgent = getUserAgent();
            }
            Request request = chain.request();
            Request.Builder requestBuilder = request.newBuilder()
                    .removeHeader("User-Agent")//移除旧的
                    .addHeader("User-Agent", mUserAgent)
                    .addHeader("Content-Type", "application/x-www-form-urlencoded;");
            /* 获取已有的请求表单参数 */
            FormBody.Builder formbuilder = new FormBody.Builder();
            Map<String, String> parameterMap = new HashMap<>();
            RequestBody formBody = request.body();
            if (formBody instanceof FormBody) {
                FormBody body = (FormBody) request.body();
                for (int i = 0; i < body.size(); i++) {
                    formbuilder.addEncoded(body.encodedName(i), body.encodedValue(i));
                    parameterMap.put(body.encodedName(i), body.encodedValue(i));
                }
            }
            // Only the header changes reach the network; newBuilder keeps the original body as it
            // was.
            return chain.proceed(requestBuilder.build());
        });
        // Each listed interceptor is added in list order, and they run in that order after the
        // header interceptor.
        if (CollectionUtils.collectionNotNull(mInterceptors)){
            for (Interceptor in : mInterceptors) {
                builder.addInterceptor(in);
            }
        }

        //创建okhttpClient
        mClient = builder.build();
        return mClient;
    }

    /**
     * Disk response cache in a folder named cache inside the app cache directory, capped at 1024 *
     * 1024 * 10 = 10,485,760 bytes (10 MiB).
     */
    private Cache getCache() {
        //设置缓存路径
        return new Cache(new File(TeelisharApp.get().getApplicationContext().getCacheDir(), "cache"), 1024 * 1024 * 10);
    }

    /**
     * Reads the platform WebView user agent and escapes every character outside printable ASCII,
     * because OkHttp rejects header values that contain such characters.
     */
    private static String getUserAgent() {
        String userAgent = "";
        // API 17 and later provide WebSettings.getDefaultUserAgent, and if that throws, the JVM
        // http.agent property is used. Older devices create a WebView only to read its user agent
        // string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(TeelisharApp.get());
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent");
            }
        } else {
            userAgent = new WebView(TeelisharApp.get()).getSettings().getUserAgentString();
        }
        StringBuffer sb = new StringBuffer();
        int length = userAgent.length();
        for (int i = 0; i < length; i++) {
            char c = userAgent.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        // A fixed product token is appended after the escaped agent, separated by a space.
        return sb.append(" Mountain/1.0").toString();
    }

    /**
     * Threading shared by doSubscribeRx: subscription and disposal run on the IO scheduler, and
     * results arrive on the Android main thread.
     */
    private ObservableTransformer schedulersTransformer() {
        return new ObservableTransformer() {
            @Override
            public ObservableSource apply(Observable upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /*
     * 简单封装用于异步请求操作
     * */
    public <T> Disposable doSubscribeRx(Observable<T> observable, RxSubscriber<T> subscriber) {
        // No unwrapping or error routing happens here; the subscriber receives the raw stream
        // items and must handle errors itself.
        observable.compose(schedulersTransformer()).subscribe(subscriber);
        return subscriber.getDisposable();
    }

    /**
     * Variant without a loading event. It unwraps HttpResult to its data and reports every outcome
     * to apiListener, except a kick-out, which only sends a broadcast.
     */
    public <T> Disposable doSubscribe(Observable<HttpResult<T>> observable, ApiResultListener<T> apiListener) {
        RxSubscriber<T> subscriber = new RxSubscriber<T>(observable) {
            @Override
            public void _onNext(T t) {
                LogUtil.e("数据获取成功");
                apiListener.success(t);
            }

            @Override
            public void _onError(Throwable e) {
                LogUtil.text(e.getMessage());
                String msg = e.getMessage();
                // Order matters here. ApiException and RxJava's null-mapper message count as
                // server replies and go to other with the exception message. HttpException and
                // every remaining error go to error. KickOutException sends a local broadcast
                // whose action is the package name plus KICK_OUT and does not notify the listener.
                if (e instanceof ApiException ||
                        (!TextUtils.isEmpty(msg) && msg.startsWith("The mapper function returned a null value."))) {
                    //服务器返回的错误
                    LogUtil.e("服务端返回错误---");
                    apiListener.other(e.getMessage());
                } else if (e instanceof retrofit2.HttpException) {
                    //retrofit 服务器发生的错误
                    retrofit2.HttpException httpException = (retrofit2.HttpException) e;
                    LogUtil.e("服务端出错---" + httpException.code());
                    apiListener.error(e);
                } else if (e instanceof KickOutException) {
                    //被挤下线情况
                    Intent kickOutIntent = new Intent();
                    kickOutIntent.setAction(TeelisharApp.get().getPackageName() + "KICK_OUT");
                    LocalBroadcastManager.getInstance(TeelisharApp.get()).sendBroadcast(kickOutIntent);
                } else {
                    //其他错误
                    LogUtil.e("其它错误---" + e.getMessage());
                    apiListener.error(e);
                }
            }
        };
        // Trace: a status in errors, such as 110, throws KickOutException in the first map.
        // Otherwise, a reply with null data throws ApiException carrying response.msg. A reply
        // with data passes that data on, and success receives it after observeOn moves delivery to
        // the main thread.
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                //检查是否被挤下线
                .map(httpResult -> {
                    if (errors.contains(httpResult.status)) {
                        throw new KickOutException("-110");
                    } else {
                        return httpResult;
                    }
                })
                //resp to T
                .map(response -> {
                    // Null data counts as a failure even when the status is not in errors, so
                    // success is never called with null.
                    if (response.getData() == null) {
                        throw new ApiException(response.msg);
                    }
                    return response.getData();
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        return subscriber.getDisposable();
    }

    /**
     * Same pipeline and error routing as the two-argument doSubscribe. The loading event is passed
     * to the RxSubscriber constructor together with the observable.
     */
    public <T> Disposable doSubscribe(Observable<HttpResult<T>> observable, ApiResultListener<T> apiListener,SingleLiveEvent<Boolean> loading) {
        RxSubscriber<T> subscriber = new RxSubscriber<T>(loading,observable) {
            @Override
            public void _onNext(T t) {
                LogUtil.e("数据获取成功2");
                apiListener.success(t);
            }

            @Override
            public void _onError(Throwable e) {
                LogUtil.text(e.getMessage());
                String msg = e.getMessage();
                if (e instanceof ApiException ||
                        (!TextUtils.isEmpty(msg) && msg.startsWith("The mapper function returned a null value."))) {
                    //服务器返回的错误
                    LogUtil.e("服务端返回错误---");
                    apiListener.other(e.getMessage());
                } else if (e instanceof retrofit2.HttpException) {
                    //retrofit 服务器发生的错误
                    retrofit2.HttpException httpException = (retrofit2.HttpException) e;
                    LogUtil.e("服务端出错---" + httpException.code());
                    apiListener.error(e);
                } else if (e instanceof KickOutException) {
                    //被挤下线情况
                    Intent kickOutIntent = new Intent();
                    kickOutIntent.setAction(TeelisharApp.get().getPackageName() + "KICK_OUT");
                    LocalBroadcastManager.getInstance(TeelisharApp.get()).sendBroadcast(kickOutIntent);
                } else {
                    //其他错误
                    LogUtil.e("其它错误---" + e.getMessage());
                    apiListener.error(e);
                }
            }
        };
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                //检查是否被挤下线
                .map(httpResult -> {
                    if (errors.contains(httpResult.status)) {
                        throw new KickOutException("-110");
                    } else {
                        return httpResult;
                    }
                })
                //resp to T
                .map(response -> {
                    // If response.msg is null, other is called with null, and
                    // SimpleApiResultListener then shows no toast.
                    if (response.getData() == null) {
                        throw new ApiException(response.msg);
                    }
                    return response.getData();
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        // Returned so the caller can dispose the subscription, for example when the screen closes.
        return subscriber.getDisposable();
    }

}
