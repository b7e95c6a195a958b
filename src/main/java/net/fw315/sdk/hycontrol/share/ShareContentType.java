package net.fw315.sdk.hycontrol.share;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @Description: 分享到第三方平台内容的类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ShareContentType {
    /*图片*/
    String IMAGE = "image/*";
    /*文本*/
    String TEXT = "text/plain";
    /*音频*/
    String AUDIO = "audio/*";
    /*视频*/
    String VIDEO = "video/*";
    /*文件*/
    String FILE = "*/*";
}
