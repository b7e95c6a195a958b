/*
 * Adapts an RxJava 2 Observer so subclasses supply only _onNext and _onError, while the base class
 * drives an optional loading flag and checks the network. onSubscribe keeps the upstream
 * Disposable and raises the flag. When the device is offline, onSubscribe reports an ApiException
 * and disposes at once. onError toasts on HTTP failures, logs and delegates, and onComplete only
 * lowers the flag. dispose and isDisposed forward to the stored handle.
 */
package com.cyrania.android.teelishar.net;

import android.content.Context;

import com.cyrania.android.teelishar.TeelisharApp;
import com.cyrania.android.teelishar.delege.SingleLiveEvent;
import com.cyrania.android.teelishar.util.HttpUtils;
import com.cyrania.android.teelishar.util.LogUtil;
import com.cyrania.android.teelishar.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;

/**
 *
 * rxJava2 Observer封装
 */
public abstract class RxSubscriber<T> implements Observer<T>, Disposable {

    /**
     * Set only by the constructor that supplies loadingListener, so the other two constructors
     * never raise the loading flag.
     */
    private boolean mIsShowLoading;
    private SingleLiveEvent<Boolean> loadingListener;
    private Context mContext;
    private Observable<HttpResult<T>> mActual;
    private Disposable mDisposable;

    private void cancelLoading() {
        if (loadingListener != null) {
            loadingListener.setValue(false);
        }
    }

    private void showLoading() {
        if (mIsShowLoading && loadingListener != null) {
            loadingListener.setValue(true);
        }
    }

    public RxSubscriber(SingleLiveEvent<Boolean> loadingListener, Observable<HttpResult<T>> actual) {
        mContext = TeelisharApp.get();
        this.loadingListener = loadingListener;
        mIsShowLoading = true;
        mActual = actual;
    }
    public RxSubscriber(Observable<HttpResult<T>> actual) {
        mActual = actual;
        mContext = TeelisharApp.get();
        mIsShowLoading = false;
    }
    public RxSubscriber() {
        mContext = TeelisharApp.get();
        mIsShowLoading = false;
    }

    @Override
    public void onComplete() {
        cancelLoading();
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof HttpException) {
            ToastUtils.showToast(mContext, "网络连接异常");

        }
        LogUtil.text("--------onError-------" + e.getMessage());
        _onError(e);
        cancelLoading();
    }

    @Override
    public void onNext(T data) {
        _onNext(data);
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        mDisposable = disposable;
        // The flag goes up before the network check, so when offline it is set true and then
        // straight back to false.
        showLoading();
        if (!HttpUtils.isNetworkAvailable(mContext)) {
            // This offline error goes directly to _onError and bypasses onError, so there is no
            // toast or log line; dispose then cancels the upstream request.
            _onError(new ApiException("当前网络不可用,请检查网络"));
            cancelLoading();
            if (!isDisposed()) {
                dispose();
            }

        }
    }

    public abstract void _onError(Throwable e);

    public abstract void _onNext(T data);

    @Override
    public void dispose() {
        // mDisposable is assigned only in onSubscribe, so calling this earlier throws a
        // NullPointerException.
        mDisposable.dispose();
    }

    @Override
    public boolean isDisposed() {
        return mDisposable.isDisposed();
    }

    public Disposable getDisposable() {
        return mDisposable;
    }
}
