/*
 * Base result listener that ignores success by default and turns failures into toasts: a non-empty
 * non-200 message is shown as given, and any thrown error shows a fixed failure text. Subclasses
 * override only the callbacks they need.
 */
package com.cyrania.android.teelishar.listener;

import android.text.TextUtils;

import com.cyrania.android.teelishar.TeelisharApp;
import com.cyrania.android.teelishar.net.ApiResultListener;
import com.cyrania.android.teelishar.util.ToastUtils;

public abstract class SimpleApiResultListener<T> implements ApiResultListener<T> {
    @Override
    public void success(T data) {

    }

    @Override
    public void other(String msg) {
        //非200 返回内容
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showToast(TeelisharApp.get().getApplicationContext(), msg);
        }
    }

    @Override
    public void error(Throwable e) {
        ToastUtils.showToast(TeelisharApp.get().getApplicationContext(), "操作失败");
    }
}
