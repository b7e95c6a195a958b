/*
 * Shows a paged notice board. Each notice result is passed to UIHelper.pageHander together with
 * the page number and size. Load-more advances the page and queries again, and tapping a notice
 * opens its post in WebViewActivity. A custom item decoration spaces the cards.
 */
package com.cyrania.android.teelishar.ui.activities;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyrania.android.teelishar.R;
import com.cyrania.android.teelishar.base.activity.BaseRecycleViewActivity;
import com.cyrania.android.teelishar.model.NoticeItemListEntity;
import com.cyrania.android.teelishar.util.TimeHelper;
import com.cyrania.android.teelishar.util.UIHelper;
import com.cyrania.android.teelishar.viewmodel.HomepageViewModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class NoticeListActivity extends BaseRecycleViewActivity<NoticeItemListEntity, HomepageViewModel> {

    private int mPageNum;
    private int mPageSize;

    @Override
    protected String getAtiviTitle() {
        return getString(R.string.notice_borad);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRv.setBackgroundColor(getResources().getColor(R.color.weekly_bg));

        int padding = getResources().getDimensionPixelSize(R.dimen.dp_20);
        mRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every row gets dp_20 above it, and only the last item of the adapter data also
                // gets dp_20 below. With five items, position 4 gets top and bottom padding, while
                // positions 0 to 3 get top padding only.
                boolean needLast = false;
                int position = parent.getChildAdapterPosition(view);
                if (mAdapter.getData() != null) {
                    needLast = position == mAdapter.getData().size() - 1;
                }
                outRect.set(0, padding, 0, needLast ? padding : 0);
            }
        });
        mPageNum = 1;
        mPageSize = 20;
        // The observer is in place before queryNotices starts. It reads mPageNum when data
        // arrives, so the number matches the newest request.
        viewModel.noticeList.observe(this, data -> {
            UIHelper.pageHander(mRv, mAdapter, this, data,mPageSize,mPageNum);
        });
        // queryNotices takes the page number first and the page size second.
        viewModel.queryNotices(mPageNum, mPageSize);
    }

    @Override
    public void convert(BaseViewHolder helper, NoticeItemListEntity item) {
        super.convert(helper, item);
        helper.setText(R.id.title, item.title);
        helper.setText(R.id.time, TimeHelper.formatYMD(this, item.time));
    }

    @Override
    protected int getItemRes() {
        return R.layout.notice_list_item;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        NoticeItemListEntity data = (NoticeItemListEntity) adapter.getItem(position);
        Intent intent=WebViewActivity.start(this,data.title,data.postId);
        // Puts shareEnable=false on the intent built by WebViewActivity.start before launching it.
        intent.putExtra("shareEnable",false);
        startActivity(intent);
    }

    @Override
    protected boolean needLoadMore() {
        return true;
    }

    @Override
    public void onLoadMoreRequested() {
        super.onLoadMoreRequested();
        // Page numbers start at 1, so the first load-more requests page 2, using the same page
        // size of 20.
        mPageNum++;
        viewModel.queryNotices(mPageNum, mPageSize);
    }
}
