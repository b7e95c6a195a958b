/*
 * Lists the user's collected items page by page through HomepageViewModel. onCreate asks for page
 * 1 of 20 items, each load-more asks for the next page, and every delivered page goes to
 * UIHelper.pageHander with the current page number. Tapping a row opens WebViewActivity for that
 * item's postId.
 */
package com.cyrania.android.teelishar.ui.activities;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyrania.android.teelishar.R;
import com.cyrania.android.teelishar.base.activity.BaseRecycleViewActivity;
import com.cyrania.android.teelishar.model.CollectionListEntity;
import com.cyrania.android.teelishar.util.TimeHelper;
import com.cyrania.android.teelishar.util.UIHelper;
import com.cyrania.android.teelishar.viewmodel.HomepageViewModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class CollectionsActivity
        extends BaseRecycleViewActivity<CollectionListEntity, HomepageViewModel> {

    private int mPageNum;
    private int mPageSize;

    @Override
    protected int getItemRes() {
        return R.layout.notice_list_item;
    }

    @Override
    protected String getAtiviTitle() {
        return getString(R.string.coll_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRv.setBackgroundColor(getResources().getColor(R.color.weekly_bg));

        int pxSize20 = getResources().getDimensionPixelSize(R.dimen.dp_20);
        // Every row, the first included, gets a top gap of dp_20 converted to pixels, which puts
        // the weekly_bg colour between items.
        mRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                outRect.set(0, pxSize20, 0, 0);
            }
        });
        // Page state is set before the observer and the first query, because both read it.
        mPageNum = 1;
        mPageSize = 20;

        // The observer is registered before the first query so that page 1 is not missed.
        viewModel.collList.observe(this, notices -> {
            UIHelper.pageHander(mRv, mAdapter, this, notices, mPageSize, mPageNum);
        });

        viewModel.queryCollectList(mPageNum, mPageSize);
    }

    @Override
    public void convert(BaseViewHolder helper, CollectionListEntity item) {
        super.convert(helper, item);

        TextView title = helper.getView(R.id.title);
        // Titles are kept to one line so every row has the same height.
        title.setSingleLine();
        helper.setText(R.id.title, item.title);
        helper.setText(R.id.time, TimeHelper.formatYMD(this, item.time));
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);

        CollectionListEntity item = (CollectionListEntity) adapter.getItem(position);
        startActivity(WebViewActivity.start(this, item.title, item.postId));
    }

    @Override
    public void onLoadMoreRequested() {
        super.onLoadMoreRequested();
        // The page number is raised before the request; for example, after two load-more calls
        // page 3 is requested.
        mPageNum += 1;
        viewModel.queryCollectList(mPageNum, mPageSize);
    }
}
