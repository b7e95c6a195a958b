/*
 * Copies plain text to the system clipboard under the label "text", replacing the current clip.
 */
package net.fw315.sdk.hycontrol.config;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipDataUtil {
    /**
     * Puts the text on the system clipboard.
     */
    public static void chipDataText(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
