package com.cyrania.android.teelishar.listener;

import android.util.Log;

import com.hyphenate.helpdesk.callback.Callback;

public class SimpleKefuCallBack implements Callback {
    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(int i, String s) {
        Log.i("SimpleKefuCallBack", "onError: " + s);
    }

    @Override
    public void onProgress(int i, String s) {

    }
}
