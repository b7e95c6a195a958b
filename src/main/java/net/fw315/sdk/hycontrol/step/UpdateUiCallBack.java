package net.fw315.sdk.hycontrol.step;

/**
 * stepCount is a plain int total passed on each update.
 */
public interface UpdateUiCallBack {
    /**
     * 更新UI
     * @param stepCount 步数
     */
    void updateUi(int stepCount);
}
