/*
 * Gives repositories three ways to run a request: requestApi and requestApiLoading hand the
 * observable to RxManager, the latter also passing the loading view, while requestApiOldSysLoading
 * subscribes on its own and checks the legacy response id. Each one first checks connectivity.
 * When offline it only shows a toast and returns, so the listener gets no callback at all. Every
 * subscription started here goes into one lazily built CompositeDisposable, which unSubscribe
 * clears.
 */
package com.cyrania.android.teelishar.respository.base;

import android.text.TextUtils;

import com.cyrania.android.teelishar.R;
import com.cyrania.android.teelishar.TeelisharApp;
import com.cyrania.android.teelishar.delege.LoadingViewDelege;
import com.cyrania.android.teelishar.model.BaseOldResp;
import com.cyrania.android.teelishar.net.ApiException;
import com.cyrania.android.teelishar.net.ApiResultListener;
import com.cyrania.android.teelishar.net.HttpResult;
import com.cyrania.android.teelishar.net.RxManager;
import com.cyrania.android.teelishar.net.RxSubscriber;
import com.cyrania.android.teelishar.util.HttpUtils;
import com.cyrania.android.teelishar.util.LogUtil;
import com.cyrania.android.teelishar.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.HttpException;

/**
 * Base for repositories; owns the disposables of requests it starts (cleared when its view model is)
 * and the loading view shared by the loading variants.
 */
public class BaseRepository implements Repository {

    /**
     * Null until setLoadingViewDelege is called; requestApiLoading and requestApiOldSysLoading
     * pass it on as it is at call time.
     */
    protected LoadingViewDelege mLoadingDelege;
    private CompositeDisposable mCompositeSubscription;

    // 统一管理订阅事件
    protected void addSubscrebe(Disposable subscription) {
        // Built on the first add, so a repository that never starts a request never allocates one.
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeDisposable();
        }
        mCompositeSubscription.add(subscription);
    }

    // 取消订阅，页面销毁时调用
    public void unSubscribe() {
        if (mCompositeSubscription != null) {
            // clear disposes every held subscription but keeps the container usable, so requests
            // started after a clear are still tracked.
            mCompositeSubscription.clear();
        }
    }

    /**
     * 数据请求
     */
    public <T> void requestApi(Observable<HttpResult<T>> observable,
                               ApiResultListener<T> apiListener) {

        // Offline calls end here without subscribing, so neither success nor error reaches the
        // listener.
        if (!HttpUtils.isConnected(TeelisharApp.get())) {
            ToastUtils.showToast(TeelisharApp.get().getApplicationContext(),
                    R.string.net_unusable);
            return;
        }

        addSubscrebe(RxManager.getInstance().doSubscribe(observable, apiListener));
    }

    /**
     * 请求数据 带loading
     */
    public <T> void requestApiLoading(Observable<HttpResult<T>> observable,
                                      ApiResultListener<T> apiListener) {
        if (!HttpUtils.isConnected(TeelisharApp.get().getApplicationContext())) {
            ToastUtils.showToast(TeelisharApp.get().getApplicationContext(),
                    R.string.net_unusable);
            return;
        }

        addSubscrebe(
                RxManager.getInstance().doSubscribe(observable, apiListener, mLoadingDelege));
    }

    /**
     * 老项目的数据请求
     */
    public <T> void requestApiOldSysLoading(Observable<T> observable,
                                            ApiResultListener<T> apiListener) {

        if (!HttpUtils.isConnected(TeelisharApp.get().getApplicationContext())) {
            ToastUtils.showToast(TeelisharApp.get().getApplicationContext(),
                    R.string.net_unusable);
            return;
        }

        // The subscriber is given the loading view and forwards results and errors to apiListener
        // through _onNext and _onError.
        RxSubscriber<T> subscriber =
                new RxSubscriber<T>(mLoadingDelege, null) {
                    @Override
                    public void _onNext(final T t) {
                        apiListener.success(t);
                    }

                    @Override
                    public void _onError(final Throwable e) {

                        LogUtil.text(e.getMessage());
                        String msg = e.getMessage();
                        // ApiException, which the map below throws when id is 0, and RxJava's
                        // message for a mapper that returned null both go to other with the
                        // message text; every other throwable goes to error.
                        if (e instanceof ApiException || (!TextUtils.isEmpty(msg) && msg.startsWith(
                                "The mapper function returned a null value."))) {
                            apiListener.other(e.getMessage());
                        } else if (e instanceof HttpException) {
                            apiListener.error(e);
                        } else {//其他通用错误处理
                            apiListener.error(e);
                        }
                    }
                };

        // The request and its disposal run on the io scheduler; the mapped result and any error
        // are delivered on the main thread.
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                // 把返回的结果转化成需要的数据
                .map(t -> {
                    // The cast requires T to be a BaseOldResp type. For example, a response with
                    // id 0 and messages "x" becomes ApiException("x"), which reaches
                    // apiListener.other("x").
                    BaseOldResp resp = (BaseOldResp) t;
                    // 老请求返回的id==0表示请求失败
                    if (resp.id == 0) {
                        throw new ApiException(resp.messages);
                    }
                    return t;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        // Added after subscribe, so unSubscribe also cancels an old-style request that is still
        // running.
        addSubscrebe(subscriber);
    }

    /**
     * Static because it only delegates to RxManager and uses no repository state.
     */
    public static <T> T createPostApi(Class<T> service) {
        return RxManager.getInstance().createPost(service);
    }

    public void setLoadingViewDelege(LoadingViewDelege loadingViewDelege) {
        this.mLoadingDelege = loadingViewDelege;
    }
}
