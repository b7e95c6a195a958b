package net.fw315.sdk.hycontrol.widget.preview.enitity;

/**
 * One image to preview. PreviewBuilder hands the list to the viewer as JSON, where the field name
 * "url" is the key the viewer reads.
 */
public class ImageViewInfo {
    private String url;

    public ImageViewInfo(String url) {
        this.url = url;
    }
}
