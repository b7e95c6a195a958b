/*
 * Shows a full-screen, swipeable gallery of images passed as JSON in the "action" extra, opening
 * at the index given in the "1" extra. onCreate parses the JSON into ImgListItem entries, hands
 * them to ImageAdapter and links the ViewPager to a page indicator. The adapter inflates one page
 * per image and loads its picture with a progress bar. A missing or empty list closes the screen
 * at once.
 */
package com.cyrania.android.teelishar.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyrania.android.teelishar.R;
import com.cyrania.android.teelishar.base.activity.BaseToolBarActivity;
import com.cyrania.android.teelishar.imageloader.LoadImageHelper;
import com.cyrania.android.teelishar.model.ImgListItem;
import com.cyrania.android.teelishar.util.CollectionUtils;
import com.cyrania.android.teelishar.util.Util;
import com.lwj.widget.viewpagerindicator.ViewPagerIndicator;

import java.util.List;

public class ViewImagesActivity extends BaseToolBarActivity {
    ViewPager vp;
    ViewPagerIndicator mViewPagerIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature only works before the content view is added, so the window is set
        // up ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String imagesJson = intent.getStringExtra("action");
        // Defaults to the first image when no index is passed.
        int pos = intent.getIntExtra("1", 0);
        if (imagesJson == null) {
            finish();
            return;
        }
        List<ImgListItem> imgs = Util.getJsonList(imagesJson, ImgListItem.class);
        if (CollectionUtils.collectionNull(imgs)) {
            finish();
            return;
        }
        ImageAdapter adapter = new ImageAdapter(this);
        adapter.setImgs(imgs);
        vp.setAdapter(adapter);
        // Keeps one page on each side of the current one alive, so neighbouring pages are already
        // loaded while swiping.
        vp.setOffscreenPageLimit(1);
        vp.setCurrentItem(pos);
        mViewPagerIndicator.setViewPager(vp, imgs.size());
        adapter.notifyDataSetChanged();
        // A single image needs no indicator.
        if (imgs.size() == 1) {
            mViewPagerIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.view_images_layout;
    }

    private class ImageAdapter extends PagerAdapter {
        /**
         * Set by setImgs before the adapter is attached to the pager.
         */
        private List<ImgListItem> imgs;
        private final LayoutInflater inflater;

        public ImageAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setImgs(List<ImgListItem> imgs) {
            this.imgs = imgs;
        }

        @Override
        public int getCount() {
            return imgs == null ? 0 : imgs.size();
        }


        public ImgListItem getItem(int position) {
            // Returns null when there are no images; instantiateItem is only asked for positions
            // below getCount, so it gets an item whenever the list is non-empty.
            if (CollectionUtils.collectionNull(imgs)) return null;
            return imgs.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // The page is inflated without attaching and then added by hand. It is returned as the
            // key that destroyItem and isViewFromObject later receive.
            View imageLayout = inflater.inflate(R.layout.img_item, view, false);
            view.addView(imageLayout);
            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.iv);
            LoadImageHelper.loadCoverWithProgress(view.getContext(), imageView, getItem(position).getUrl(), (ProgressBar) imageLayout.findViewById(R.id.pb));
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            view.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is the match.
            return view == object;
        }
    }
}
