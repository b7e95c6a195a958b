// Stand-in for Easemob kefu-easeui 1.2.x IntentBuilder (not served): only the members this project calls.
// The extras are the ones the chat fragment reads (the same keys MainActivity writes).
package com.hyphenate.helpdesk.easeui.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IntentBuilder {
    private final Context context;
    private Class<? extends Activity> targetClass;
    private String serviceIMNumber;
    private String titleName;
    private boolean showUserNick;

    public IntentBuilder(Context context) {
        this.context = context;
    }

    public IntentBuilder setTargetClass(Class<? extends Activity> targetClass) {
        this.targetClass = targetClass;
        return this;
    }

    public IntentBuilder setServiceIMNumber(String serviceIMNumber) {
        this.serviceIMNumber = serviceIMNumber;
        return this;
    }

    public IntentBuilder setTitleName(String titleName) {
        this.titleName = titleName;
        return this;
    }

    public IntentBuilder setShowUserNick(boolean showUserNick) {
        this.showUserNick = showUserNick;
        return this;
    }

    public Intent build() {
        return new Intent(context, targetClass)
                .putExtra("extra_service_im_number", serviceIMNumber)
                .putExtra("extra_title_name", titleName)
                .putExtra("extra_show_nick", showUserNick);
    }
}
