/*
 * Keeps one Toast with a custom toast_layout view in a static field and reuses it for every
 * message. A new call replaces the current toast's text instead of queueing another toast. The
 * TextView is stored as the view's tag so later calls can reach it without a lookup. cancelToast
 * hides the toast but keeps the instance for reuse.
 */
package com.cyrania.android.teelishar.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrania.android.teelishar.R;

/**
 * Toast统一管理类
 */
public class ToastUtils {
    /**
     * Created by the first showToast call with that call's context and kept for all later calls.
     */
    private static Toast toast;

    public static void showToast(Context context, String content) {
        if (toast == null) {
            toast = new Toast(context);
            View view = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
            TextView text = view.findViewById(R.id.content);
            toast.setDuration(Toast.LENGTH_SHORT);
            view.setTag(text);
            toast.setView(view);
            text.setText(content);
        } else {
            // The tag set at creation is always the content TextView, so this cast holds for any
            // toast this class built.
            View view = toast.getView();
            TextView text = (TextView) view.getTag();
            text.setText(content);
        }
        toast.show();
    }

    public static void showToast(Context context, int resId) {
        if (toast == null) {
            toast = new Toast(context);
            View view = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
            TextView text = view.findViewById(R.id.content);
            toast.setDuration(Toast.LENGTH_SHORT);
            view.setTag(text);
            toast.setView(view);
            text.setText(resId);
        } else {
            View view = toast.getView();
            TextView text = (TextView) view.getTag();
            text.setText(resId);
        }
        toast.show();
    }

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

}
