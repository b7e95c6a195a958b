/*
 * Shows a short Snackbar on the given view, from either a string resource id or literal text.
 */
package com.cyrania.android.teelishar.util;

import android.support.design.widget.Snackbar;
import android.view.View;

public class SnackBarUtil {

    /**
     * In this overload idRes is a string resource id; in the String overload below it is the
     * message text itself.
     */
    public static void show(View view,int idRes) {
        Snackbar.make(view, idRes, Snackbar.LENGTH_SHORT)
                .show();
    }

    public static void show(View view,String idRes) {
        Snackbar.make(view, idRes, Snackbar.LENGTH_SHORT)
                .show();
    }
}
