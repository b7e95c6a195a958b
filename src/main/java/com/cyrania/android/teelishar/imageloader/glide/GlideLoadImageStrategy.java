/*
 * Implements the strategy with Glide. Each view-loading method builds a request from
 * Glide.with(context), applies the given RequestOptions where there are some, and lets Glide fill
 * the ImageView asynchronously. loadCoverWithProgress uses a custom target so it can show and hide
 * a progress bar around the load. The fetch methods submit a request, wait on its FutureTarget and
 * return a File or Bitmap, or null on failure. The option-free loads for each image kind build the
 * same request, so any difference between kinds comes only from the options passed in.
 */
package com.cyrania.android.teelishar.imageloader.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyrania.android.teelishar.imageloader.ImagLoaderStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class GlideLoadImageStrategy implements ImagLoaderStrategy<Glide, RequestOptions> {
    @Override
    public Glide getEngine(Context context) {
        // Returns the process-wide Glide singleton, built on first use.
        return Glide.get(context);
    }

    @Override
    public void loadImage(Context context, ImageView imageView, Object url) {
        // Glide.with ties the request to the Activity's lifecycle when context is one, so leaving
        // that screen cancels the load.
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadAvatar(Context context, ImageView imageView, Object url) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadAvatarWithOp(Context context, ImageView imageView, Object url, RequestOptions op) {
        // Placeholder, error image and transformations, such as the avatar preset's circle crop,
        // take effect through apply.
        Glide.with(context).load(url).apply(op).into(imageView);
    }

    @Override
    public void loadCover(Context context, ImageView imageView, Object url) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadCoverWithOp(Context context, ImageView imageView, Object url, RequestOptions op) {
        Glide.with(context).load(url).apply(op).into(imageView);
    }


    @Override
    public void loadThumb(Context context, ImageView imageView, Object url) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadThumbWithOp(Context context, ImageView imageView, Object url, RequestOptions op) {
        Glide.with(context).load(url).apply(op).into(imageView);
    }

    @Override
    public void loadThumbAndImage(Context context, ImageView imageView, Object imageUrl, Object thumbUrl) {
        // The thumbnail request runs alongside the main one, and its image shows only until the
        // full image is ready.
        Glide.with(context).load(imageUrl).thumbnail(Glide.with(context).load(thumbUrl)).into(imageView);
    }

    @Override
    public void loadThumbAndImage(Context context, ImageView imageView, Object imageUrl, Object thumbUrl, RequestOptions op) {
        // op is applied to the full-image request; the thumbnail builder is created without it.
        Glide.with(context).load(imageUrl).apply(op).thumbnail(Glide.with(context).load(thumbUrl)).into(imageView);
    }

    @Override
    public void loadCoverWithProgress(final Context context, final ImageView imageView, Object url, RequestOptions op, final ProgressBar progressBar) {
        // Success or failure hides the progress bar.
        if (progressBar != null) {
            // Shown before the request starts, so it stays visible for the whole load.
            progressBar.setVisibility(View.VISIBLE);
        }
        // A CustomViewTarget is used instead of into(imageView) so the callbacks can hide the bar;
        // it still takes its size from imageView.
        Glide.with(context).asDrawable().load(url).apply(op).into(new CustomViewTarget<ImageView, Drawable>(imageView) {
            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {
                // Glide calls this when it releases the image, for example when a new load goes
                // into the same view. Showing the placeholder keeps the view from drawing a
                // released drawable.
                imageView.setImageDrawable(placeholder);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                // errorDrawable comes from op's error setting and may be null, which leaves the
                // view empty.
                imageView.setImageDrawable(errorDrawable);
            }

            @Override
            public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                // transition is ignored, so no crossfade runs.
                imageView.setImageDrawable(resource);
            }
        });
    }

    //获取图片或文件
    @Override
    public File getFileFromUrl(Context context, Object url) {
        // downloadOnly stores the source in Glide's disk cache and yields the cached file.
        FutureTarget<File> future = Glide.with(context)
                .downloadOnly()
                .load(url)
                .submit();
        try {
            // get() blocks until the request ends, and Glide rejects it on the main thread.
            return future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        // Interrupts and failed loads are printed and reach the caller only as null.
        return null;
    }

    @Override
    public Bitmap getBitmapFromUrl(Context context, Object url) {
        // submit() with no size asks for the original dimensions.
        FutureTarget<Bitmap> future = Glide.with(context)
                .asBitmap()
                .load(url)
                .submit();
        try {
            return future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public File getFileFromUrl(Context context, Object url, RequestOptions op) {
        // op here can change cache settings of the download request.
        FutureTarget<File> future = Glide.with(context)
                .downloadOnly()
                .load(url)
                .apply(op)
                .submit();
        try {
            return future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Bitmap getBitmapFromUrl(Context context, Object url, RequestOptions op) {
        // op can set the size or transformation of the returned Bitmap.
        FutureTarget<Bitmap> future = Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(op)
                .submit();
        try {
            return future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        // As in the other fetch methods, any failure yields null.
        return null;
    }
}
