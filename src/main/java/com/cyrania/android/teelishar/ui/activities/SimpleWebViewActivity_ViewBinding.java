/*
 * Finds the X5WebView with id webview in the source view and stores it in SimpleWebViewActivity's
 * field. unbind sets that field and the target to null, and throws IllegalStateException if called
 * again after clearing.
 */
package com.cyrania.android.teelishar.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrania.android.teelishar.R;
import com.cyrania.android.teelishar.view.X5WebView;

public class SimpleWebViewActivity_ViewBinding<T extends SimpleWebViewActivity> implements Unbinder {
    protected T target;

    @UiThread
    public SimpleWebViewActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mX5WebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mX5WebView'", X5WebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mX5WebView = null;

        this.target = null;
    }
}
