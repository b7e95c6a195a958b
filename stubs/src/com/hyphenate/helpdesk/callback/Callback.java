// Stand-in for Easemob kefu SDK 1.2.x Callback (not served): only the members this project calls.
package com.hyphenate.helpdesk.callback;

public interface Callback {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
