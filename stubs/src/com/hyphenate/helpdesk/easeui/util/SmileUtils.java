// Stand-in for Easemob kefu-easeui 1.2.x SmileUtils (not served): only the members this project calls.
// The stand-in chat has no emoji set, so there are no emoji codes to turn into pictures.
package com.hyphenate.helpdesk.easeui.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

public class SmileUtils {

    public static Spannable getSmiledText(Context context, CharSequence text) {
        return new SpannableString(text);
    }
}
