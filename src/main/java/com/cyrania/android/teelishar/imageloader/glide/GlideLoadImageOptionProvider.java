/*
 * Holds three shared Glide RequestOptions presets, for avatar, cover and thumbnail, and returns
 * them either as they are or as clones with placeholder and error drawables. The no-argument
 * getters hand out the shared static instances, so callers must not modify what they get. The
 * variadic getters clone first, so their changes stay private to the returned object.
 */
package com.cyrania.android.teelishar.imageloader.glide;

import com.cyrania.android.teelishar.imageloader.ImageLoaderOptionProvider;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class GlideLoadImageOptionProvider implements ImageLoaderOptionProvider<RequestOptions> {

    /**
     * Circle-cropped, memory cache on, and the disk cache holds only the decoded, transformed
     * result.
     */
    private static RequestOptions avatarOps = new RequestOptions().skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE).circleCrop();
    /**
     * ALL keeps both the original download and the decoded result on disk.
     */
    private static RequestOptions coverOps = new RequestOptions().skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.ALL);
    private static RequestOptions sThumOps = new RequestOptions().skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

    @Override
    public RequestOptions getOptions() {
        // A fresh, empty instance on each call, unlike the preset getters.
        return new RequestOptions();
    }

    @Override
    public RequestOptions getAvatarOptions() {
        return avatarOps;
    }

    @Override
    public RequestOptions getAvatarOptions(boolean errorFlag, int... resId) {
        // Cloning keeps the placeholder and error set below out of the shared avatarOps.
        RequestOptions ops = avatarOps.clone();
        // With one id it sets the placeholder, plus the error when errorFlag is true. With two or
        // more ids, the first is the placeholder, the second the error, and the rest are ignored.
        // Zero ids throw ArrayIndexOutOfBoundsException at resId[0].
        if (resId.length == 1) {
            ops = ops.placeholder(resId[0]);
            if (errorFlag) {
                ops = ops.placeholder(resId[0]).error(resId[0]);
            }
        } else {
            ops = ops.placeholder(resId[0]).error(resId[1]);
        }
        return ops;
    }

    @Override
    public RequestOptions getCoverOptions() {
        return coverOps;
    }

    @Override
    public RequestOptions getCoverOptions(boolean errorFlag, int... resId) {
        RequestOptions ops = coverOps.clone();
        // Unlike the avatar and thumbnail variants, zero ids are handled here and errorFlag is
        // ignored. autoClone makes later changes to the result produce a copy.
        if (resId.length == 0) {
            return ops.autoClone().placeholder(0).error(0);
        }
        if (resId.length == 1) {
            ops = ops.placeholder(resId[0]);
            if (errorFlag) {
                ops = ops.error(resId[0]);
            }
        } else {
            ops = ops.placeholder(resId[0]).error(resId[1]);
        }
        return ops;
    }

    @Override
    public RequestOptions getThumbOptions() {
        return sThumOps;
    }

    @Override
    public RequestOptions getThumbOptions(boolean errorFlag, int... resId) {
        // Same id rules as getAvatarOptions, applied to a clone of the thumbnail preset.
        RequestOptions ops = sThumOps.clone();
        if (resId.length == 1) {
            ops = ops.placeholder(resId[0]);
            if (errorFlag) {
                ops = ops.error(resId[0]);
            }
        } else {
            ops = ops.placeholder(resId[0]).error(resId[1]);
        }
        return ops;
    }

    @Override
    public RequestOptions getOptions(RequestOptions op) {
        // Returns the caller's options unchanged.
        return op;
    }
}
