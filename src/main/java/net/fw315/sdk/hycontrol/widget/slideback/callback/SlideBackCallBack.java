/*
 * Declares the one method called to report a slide-back.
 */
package net.fw315.sdk.hycontrol.widget.slideback.callback;

public interface SlideBackCallBack {
    /**
     * View的滑动监听回调
     */
    void onSlideBack();
}
