// Stand-in for Easemob kefu-easeui 1.2.x ToastHelper (not served): only the members this project calls.
package com.hyphenate.helpdesk.easeui.widget;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    public static void show(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
