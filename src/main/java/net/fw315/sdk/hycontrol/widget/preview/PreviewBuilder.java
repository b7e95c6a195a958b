package net.fw315.sdk.hycontrol.widget.preview;

import android.app.Activity;
import android.content.Intent;

import com.cyrania.android.teelishar.ui.activities.ViewImagesActivity;
import com.google.gson.Gson;

import java.util.List;

import net.fw315.sdk.hycontrol.widget.preview.enitity.ImageViewInfo;

/**
 * Opens a full-screen, swipeable preview of images, starting at the given index. The viewer is the
 * app's ViewImagesActivity (extras: "action" = the images as a JSON list of {url}, "1" = the
 * index), which has one fixed look: its own page indicator, closed with back.
 */
public class PreviewBuilder {
    public enum IndicatorType {
        Dot, Number
    }

    private final Activity mActivity;
    private List<ImageViewInfo> mImages;
    private int mCurrentIndex;

    private PreviewBuilder(Activity activity) {
        mActivity = activity;
    }

    public static PreviewBuilder from(Activity activity) {
        return new PreviewBuilder(activity);
    }

    public PreviewBuilder setImages(List<ImageViewInfo> images) {
        mImages = images;
        return this;
    }

    public PreviewBuilder setCurrentIndex(int currentIndex) {
        mCurrentIndex = currentIndex;
        return this;
    }

    /**
     * Not used by the app's viewer (see the class comment).
     */
    public PreviewBuilder setSingleFling(boolean singleFling) {
        return this;
    }

    /**
     * Not used by the app's viewer (see the class comment).
     */
    public PreviewBuilder setType(IndicatorType type) {
        return this;
    }

    public void start() {
        Intent intent = new Intent(mActivity, ViewImagesActivity.class);
        intent.putExtra("action", new Gson().toJson(mImages));
        intent.putExtra("1", mCurrentIndex);
        mActivity.startActivity(intent);
    }
}
