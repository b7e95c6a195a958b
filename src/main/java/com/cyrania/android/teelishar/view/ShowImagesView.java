/*
 * Shows a list of image or video items as a grid of covers inside a RecyclerView, and opens a
 * viewer when a cover is tapped. onFinishInflate must run first: it finds the child RecyclerView,
 * sets up a two-column grid with white dividers and an empty adapter, and hides the list.
 * setImagses then stores the items, picks the column count and hands the items to the adapter. The
 * adapter's click handler reads the stored list to start the image viewer or the video player.
 */
package com.cyrania.android.teelishar.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyrania.android.teelishar.R;
import com.cyrania.android.teelishar.imageloader.LoadImageHelper;
import com.cyrania.android.teelishar.model.ImgListItem;
import com.cyrania.android.teelishar.ui.activities.VideoPlayActivity;
import com.cyrania.android.teelishar.ui.activities.ViewImagesActivity;
import com.cyrania.android.teelishar.util.CollectionUtils;
import com.cyrania.android.teelishar.util.Util;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fondesa.recyclerviewdivider.RecyclerViewDivider;
import com.google.gson.Gson;

import java.util.List;

public class ShowImagesView extends FrameLayout {
    private RecyclerView rv;
    private ImageAdapter imageAdapter;
    private GridLayoutManager gridLayoutManager;
    private List<ImgListItem> imgList;

    public ShowImagesView(@NonNull Context context) {
        super(context);
    }

    public ShowImagesView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShowImagesView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ShowImagesView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override

    protected void onFinishInflate() {
        super.onFinishInflate();
        // The RecyclerView is looked up among the inflated children, so the layout holding this
        // view must include an R.id.rv child; setImagses relies on rv and gridLayoutManager being
        // set here.
        rv = (RecyclerView) findViewById(R.id.rv);
        gridLayoutManager = new GridLayoutManager(getContext(), 2);
        rv.setLayoutManager(gridLayoutManager);
        // The same dp_9 size, in pixels, is used for the divider thickness and for its insets on
        // both ends.
        int space = getResources().getDimensionPixelSize(R.dimen.dp_9);
        RecyclerViewDivider.Builder builder = new RecyclerViewDivider.Builder(getContext());
        builder.inset(space, space)
                .color(Color.WHITE)
                .size(space)
                .build().addTo(rv);
        imageAdapter = new ImageAdapter(null);
        rv.setAdapter(imageAdapter);

        // Stays hidden until setImagses receives a list with items.
        rv.setVisibility(GONE);
    }

    public void setImagses(List<ImgListItem> datas) {
        this.imgList = datas;
        // When collectionNull reports the list as absent, the grid is hidden and the adapter keeps
        // its previous items.
        if (CollectionUtils.collectionNull(imgList)) {
            rv.setVisibility(GONE);
            return;
        }
        rv.setVisibility(VISIBLE);
        int size = datas.size();
        // Two or four items get a 2-column grid (2×1 or 2×2); any other count gets 3 columns, so 5
        // items fill a row of 3 and a row of 2.
        gridLayoutManager.setSpanCount((size == 2 || size == 4) ? 2 : 3);
        imageAdapter.setNewData(datas);
    }

    private class ImageAdapter extends BaseQuickAdapter<ImgListItem, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {

        private ImageAdapter(@Nullable List<ImgListItem> data) {
            super(R.layout.image_item, data);
            setOnItemChildClickListener(this);
        }

        @Override
        protected void convert(BaseViewHolder helper, ImgListItem item) {
            item.getType();
            LoadImageHelper.loadCover(getContext(), ((ImageView) helper.getView(R.id.cover)), Util.getUrl(item.getUrl()), R.mipmap.item_nor);
            // Registers the cover as a child click target, which routes taps on it to
            // onItemChildClick.
            helper.addOnClickListener(R.id.cover);
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            ImgListItem imgListItem = (ImgListItem) adapter.getItem(position);
            switch (view.getId()) {
                case R.id.play_icon:
                    Intent intent = new Intent(getContext(), VideoPlayActivity.class);
                    intent.putExtra("path", imgListItem.getVideoUrl());
                    getContext().startActivity(intent);
                    break;
                case R.id.cover:
                    // Type 1 opens the image viewer with the whole stored list as JSON under
                    // "action" and the tapped position under "1"; type 2 plays the item's video
                    // URL; other types do nothing.
                    if (imgListItem.getType() == 1) {
                        if (CollectionUtils.collectionNull(imgList))
                            return;
                        Intent imagesIntent = new Intent(getContext(), ViewImagesActivity.class);
                        imagesIntent.putExtra("action", new Gson().toJson(imgList));
                        imagesIntent.putExtra("1", position);
                        getContext().startActivity(imagesIntent);
                    } else if (imgListItem.getType() == 2) {
                        Intent videoIntent = new Intent(getContext(), VideoPlayActivity.class);
                        videoIntent.putExtra("path", imgListItem.getVideoUrl());
                        getContext().startActivity(videoIntent);
                    }
                    break;
            }
        }
    }
}
