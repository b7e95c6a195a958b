/*
 * Callback contract for one request: the data on success, a message for a non-success reply, or a
 * throwable.
 */
package com.cyrania.android.teelishar.net;

public interface ApiResultListener<T> {

    void success(T data);

    void other(String msg);//非200 返回内容

    void error(Throwable e);
}
