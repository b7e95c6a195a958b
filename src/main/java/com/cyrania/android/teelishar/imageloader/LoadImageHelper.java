/*
 * Static entry point for image loading. create instantiates a strategy class and an
 * options-provider class by reflection and keeps them in static fields. Every helper forwards to
 * that strategy, mostly with options from the provider. create must run first, because get() and
 * provider() return null until then and the helpers would throw NullPointerException.
 */
package com.cyrania.android.teelishar.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class LoadImageHelper {

    /**
     * Raw type so that any strategy class can be stored; get() casts it.
     */
    private static ImagLoaderStrategy sImagLoaderStrategy;
    private static ImageLoaderOptionProvider<RequestOptions> sProvider;

    public static <T> void create(Class<T> clz, Class configClz) {
        try {
            // Both classes need an accessible no-argument constructor. If the second one fails,
            // the strategy is already replaced while the provider keeps its old value, and the
            // exception is only printed.
            sImagLoaderStrategy = (ImagLoaderStrategy) clz.newInstance();
            sProvider = (ImageLoaderOptionProvider) configClz.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unchecked conversion to the Glide-typed interface, whatever class create was given.
     */
    public static ImagLoaderStrategy<Glide, RequestOptions> get() {
        return sImagLoaderStrategy;
    }

    public static ImageLoaderOptionProvider<RequestOptions> provider() {
        return sProvider;
    }

    /**
     * Passing true with one id makes that drawable both the placeholder and the error image, on
     * the circle-cropped avatar preset.
     */
    public static void loadAvatar(Context context, ImageView imageView, Object url, int defalResId) {
        get().loadAvatarWithOp(context, imageView, url, provider().getAvatarOptions(true, defalResId));
    }

    public static void loadWithOp(Context context, ImageView imageView, Object url, RequestOptions op) {
        get().loadAvatarWithOp(context, imageView, url, op);
    }

    /**
     * The Glide loadAvatarWithOp applies options exactly as loadCoverWithOp does, and these are
     * cover options, so no circle crop is added.
     */
    public static void loadCover(Context context, ImageView imageView, Object url, int defalResId) {
        get().loadAvatarWithOp(context, imageView, url,
                provider().getCoverOptions(true, defalResId));
    }

    /**
     * With no ids, getCoverOptions sets placeholder and error to resource 0, so neither drawable
     * is shown.
     */
    public static void loadCover(Context context, ImageView imageView, Object url) {
        get().loadCoverWithOp(context, imageView, url, provider().getCoverOptions(true));
    }

    public static void loadCoverWithProgress(Context context, ImageView imageView, Object url, ProgressBar progressBar) {
        get().loadCoverWithProgress(context, imageView, url, provider().getCoverOptions(true), progressBar);
    }

    /**
     * The one id serves as placeholder and error for the full image; the thumbnail request is
     * built without these options.
     */
    public static void loadCoverAndThumb(Context context, ImageView imageView, Object imageUrl, Object thumbUrl, int defalResIdRemove) {
        get().loadThumbAndImage(context, imageView, imageUrl, thumbUrl, provider().getCoverOptions(true, defalResIdRemove));
    }

    /**
     * Blocks the calling thread and yields null if the fetch fails, so call it off the main
     * thread.
     */
    public static File getFileFromURL(Context context, Object url) {
        return get().getFileFromUrl(context, url);
    }

    /**
     * This and loadThumbWithOp are instance methods, so they need a LoadImageHelper object, unlike
     * the static helpers.
     */
    public void loadThumb(Context context, ImageView imageView, Object url) {
        get().loadThumb(context, imageView, url);
    }

    public void loadThumbWithOp(Context context, ImageView imageView, Object url, RequestOptions op) {
        get().loadThumbWithOp(context, imageView, url, op);
    }

    public static Bitmap getBitmapFromURL(Context context, Object url) {
        return get().getBitmapFromUrl(context, url);
    }

    public static File getFileFromURL(Context context, Object url, RequestOptions op) {
        return get().getFileFromUrl(context, url, op);
    }

    public static Bitmap getBitmapFromURL(Context context, Object url, RequestOptions op) {
        return get().getBitmapFromUrl(context, url, op);
    }

}
