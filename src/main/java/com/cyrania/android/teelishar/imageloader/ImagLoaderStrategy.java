/*
 * Declares an image-loading back end that is generic over its engine type and its per-request
 * options type. Avatar, cover and thumbnail loads each have a plain form and one taking a
 * RequestOP. The fetch methods return a File or Bitmap instead of filling a view. LoadImageHelper
 * holds one instance and forwards calls to it.
 */
package com.cyrania.android.teelishar.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;

public interface ImagLoaderStrategy<Engine, RequestOP> {

    Engine getEngine(Context context);//引擎

    void loadImage(Context context, ImageView imageView, Object url);

    //头像
    void loadAvatar(Context context, ImageView imageView, Object url);

    void loadAvatarWithOp(Context context, ImageView imageView, Object url, RequestOP op);

    //封面
    void loadCover(Context context, ImageView imageView, Object url);

    void loadCoverWithOp(Context context, ImageView imageView, Object url, RequestOP op);

    /**
     * In the Glide implementation the bar is shown before the load and hidden on success or
     * failure.
     */
    void loadCoverWithProgress(Context context, ImageView imageView, Object url, RequestOP op, ProgressBar progressBar);

    //缩略图
    void loadThumb(Context context, ImageView imageView, Object url);

    void loadThumbWithOp(Context context, ImageView imageView, Object url, RequestOP op);

    /**
     * In the Glide implementation the thumbUrl image fills the view until the imageUrl image is
     * ready.
     */
    void loadThumbAndImage(Context context, ImageView imageView, Object imageUrl, Object thumbUrl);

    void loadThumbAndImage(Context context, ImageView imageView, Object imageUrl, Object thumbUrl, RequestOP op);

    //获取：文件或图片
    File getFileFromUrl(Context context, Object url);

    File getFileFromUrl(Context context, Object url, RequestOP op);

    Bitmap getBitmapFromUrl(Context context, Object url);

    Bitmap getBitmapFromUrl(Context context, Object url, RequestOP op);

}
