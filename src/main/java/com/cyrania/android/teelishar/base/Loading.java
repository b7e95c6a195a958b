/*
 * Builds the modal loading dialog that the base screens and fragments show during requests;
 * createDialog() is the only way to get one, since the constructor is private.
 */
package com.cyrania.android.teelishar.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Loading dialog: a spinner on a transparent window.
 */
public class Loading extends Dialog {

    private Loading(Context context) {
        super(context);
    }

    public static Loading createDialog(Context context) {
        Loading loading = new Loading(context);
        // The feature must be requested before setContentView, which would throw if called in the
        // other order.
        loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loading.setContentView(new ProgressBar(context));
        loading.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside the spinner don't close it; the back key still can, since cancelable is
        // left at its default.
        loading.setCanceledOnTouchOutside(false);
        return loading;
    }
}
