/*
 * Supplies the banner library with its page views and fills them. createImageView inflates a
 * layout whose first child is a center-cropped ImageView. displayImage later takes that same view,
 * treats the path object as a BannerItemListEntity and has Glide load its imgUrl into the child.
 */
package com.cyrania.android.teelishar.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyrania.android.teelishar.R;
import com.cyrania.android.teelishar.model.BannerItemListEntity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.loader.ImageLoaderInterface;

public class CustomImageLoader implements ImageLoaderInterface<View> {

    //使用自定义图片的加载方式

    @Override
    public void displayImage(Context context, Object path, View imageView) {
        ImageView imgView = (ImageView) ((ViewGroup) imageView).getChildAt(0);
        BannerItemListEntity bannerItemListEntity = (BannerItemListEntity) path;
        // The same default banner drawable is used as placeholder and as error image, so a page
        // shows it until the load succeeds.
        RequestOptions requestOptions = RequestOptions.errorOf(R.mipmap.bg_banner_def).placeholder(R.mipmap.bg_banner_def);
        Glide.with(context).load(bannerItemListEntity.imgUrl).apply(requestOptions).into(imgView);
    }

    @Override
    public View createImageView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.banner_inner_item,null,false);
        ImageView img = (ImageView) ((ViewGroup)view).getChildAt(0);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return view;
    }
}
