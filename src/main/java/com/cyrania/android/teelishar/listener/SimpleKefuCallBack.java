/*
 * Do-nothing implementation of the helpdesk SDK Callback: onError logs the error text at info
 * level, and success and progress are ignored.
 */
package com.cyrania.android.teelishar.listener;

import android.util.Log;

import com.hyphenate.helpdesk.callback.Callback;

public class SimpleKefuCallBack implements Callback {
    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(int code, String error) {
        Log.i("SimpleKefuCallBack", "onError: " + error);
    }

    @Override
    public void onProgress(int progress, String status) {

    }
}
