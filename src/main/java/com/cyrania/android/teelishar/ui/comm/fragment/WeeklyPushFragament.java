/*
 * Shows a paged weekly list of recommended posts in a RecyclerView under one title header. Each
 * page is requested from HomepageViewModel.queryRecmd with mPageNum and mPageSize. The recmdList
 * observer flattens the returned groups into typed rows (banner, normal, single and time label)
 * and hands them to UIHelper.pageHander. Refresh resets mPageNum to 1 and load-more advances it,
 * while WeeklyPushAdatper picks a layout and binder for each row type. Tapping a content row opens
 * its post in WebViewActivity.
 */
package com.cyrania.android.teelishar.ui.comm.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrania.android.teelishar.R;
import com.cyrania.android.teelishar.base.fragment.BaselazyLoadRvFragment;
import com.cyrania.android.teelishar.imageloader.LoadImageHelper;
import com.cyrania.android.teelishar.model.SiftItemListEntity;
import com.cyrania.android.teelishar.ui.activities.WebViewActivity;
import com.cyrania.android.teelishar.util.CollectionUtils;
import com.cyrania.android.teelishar.util.TimeHelper;
import com.cyrania.android.teelishar.util.UIHelper;
import com.cyrania.android.teelishar.viewmodel.HomepageViewModel;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WeeklyPushFragament extends BaselazyLoadRvFragment<SiftItemListEntity, HomepageViewModel> {
    //分页数量
    private int mPageNum;
    /**
     * Counts groups per request, not rows; a response with exactly this many groups is taken to
     * have another page behind it.
     */
    private int mPageSize;

    /**
     * Returns a fragment with an empty argument bundle; nothing in this class reads arguments.
     */
    public static WeeklyPushFragament newInstance() {
        Bundle args = new Bundle();
        WeeklyPushFragament fragment = new WeeklyPushFragament();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getItemRes() {
        // Same layout as the adapter's banner row type.
        return R.layout.weekly_push_item;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.pref_recy_with_refrsh;
    }

    @Override
    protected BaseQuickAdapter<SiftItemListEntity, BaseViewHolder> getAdapter() {
        // Starts with no data; rows arrive only through the recmdList observer.
        return new WeeklyPushAdatper(null);
    }

    @Override
    protected boolean needLoadMore() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Gives the window view the status bar height so the content starts below the status bar.
        view.findViewById(R.id.window).getLayoutParams().height = UIHelper.getStatusBarHeight(getActivity());
        // Empties the container that holds the back button, leaving that bar blank on this screen.
        ViewGroup viewGroup = (ViewGroup) view.findViewById(R.id.btn_back).getParent();
        viewGroup.removeAllViews();
        // This single header takes adapter position 0, so data index i sits at adapter position i
        // + 1; the item decoration below depends on that offset.
        View mHeader = addHeaderView(R.layout.weekly_header_item);
        TextView title = mHeader.findViewById(R.id.key);
        title.setText(getString(R.string.weekly_push_title));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //加载第一页
        mPageNum = 1;
        mPageSize = 10;

        final int spacing = getResources().getDimensionPixelSize(R.dimen.dp_20);
        mRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // Because of the header offset, a position equal to the data size is the last data
                // row: with 12 rows it sits at position 12, and only that row gets a bottom gap of
                // dp_20.
                boolean isNeedSpace = mAdapter.getData() != null && position == mAdapter.getData().size();
                outRect.set(0, 0, 0, isNeedSpace ? spacing : 0);
            }
        });

        mRv.setBackgroundColor(getResources().getColor(R.color.weekly_bg));

        // Each response is treated as one page; pageHander receives the flattened rows, which
        // include the time rows, so load-more is then set from the raw group count.
        viewModel.recmdList.observe(getViewLifecycleOwner(), lstRes -> {
            List<SiftItemListEntity> listSiftItemEntity = new ArrayList<>();
            for (SiftItemListEntity entity : lstRes) {
                List<SiftItemListEntity> itemList = entity.itemList;
                // Groups that CollectionUtils.collectionNull flags are skipped entirely and get no
                // time row either.
                if (CollectionUtils.collectionNull(itemList))
                    continue;
                // Sorts the group in place by ascending sort, so the item with the lowest sort
                // becomes the banner.
                Collections.sort(itemList, (o1, o2) -> Integer.compare(o1.sort, o2.sort));
                if (itemList.size() == 1) {//单个的特殊处理
                    itemList.get(0).showType = WeeklyPushAdatper.TYPE_SINGLE;
                } else {
                    // A group of 3 items becomes banner, normal, normal; with the time row
                    // appended after them, it yields 4 rows.
                    for (int i = 0; i < itemList.size(); i++) {
                        itemList.get(i).showType = i == 0 ? WeeklyPushAdatper.TYPE_BANNER : WeeklyPushAdatper.TYPE_NOR;
                    }
                }
                //时间标签项
                SiftItemListEntity entityItem = new SiftItemListEntity();
                entityItem.showType = WeeklyPushAdatper.TYPE_TIME;
                entityItem.time = entity.time;
                // The time label is appended to the response's own itemList, so it comes after
                // that group's items and the group object now holds it as well.
                itemList.add(entityItem);
                listSiftItemEntity.addAll(itemList);
            }
            UIHelper.pageHander(mRv, mAdapter, this, listSiftItemEntity, mPageSize, mPageNum);
            // Load-more stays on only when the page returned exactly mPageSize groups (10); a
            // reply of 7 groups marks the last page, and the listener is removed.
            mAdapter.setOnLoadMoreListener(lstRes.size() == mPageSize ? this : null, mRv);
        });
    }

    @Override
    protected void sendRequest() {
        super.sendRequest();
        // Requests whatever mPageNum currently holds, so callers must set the page before calling.
        viewModel.queryRecmd(mPageNum, mPageSize);
    }

    @Override
    public void onRefresh() {
        // Reset before sendRequest so that a refresh always fetches page 1 again.
        mPageNum = 1;
        sendRequest();
        super.onRefresh();
    }

    @Override
    public void onLoadMoreRequested() {
        super.onLoadMoreRequested();
        // Advanced before the query because pages are 1-based and page 1 has already been loaded.
        mPageNum++;
        viewModel.queryRecmd(mPageNum, mPageSize);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        SiftItemListEntity data = (SiftItemListEntity) adapter.getItem(position);
        // Opening an item reads title and postId; a time label row has neither and opens nothing.
        if (data.showType == WeeklyPushAdatper.TYPE_TIME)
            return;
        // The row's title and postId go to WebViewActivity.start, which builds the intent.
        Intent intent = WebViewActivity.start(getActivity(), data.title, data.postId);
        startActivity(intent);
    }

    /**
     * Maps each showType value assigned in the observer to its own layout; convert then binds each
     * row by its holder's view type.
     */
    public class WeeklyPushAdatper extends BaseMultiItemQuickAdapter<SiftItemListEntity, BaseViewHolder> {
        //标签样式类型
        public static final int TYPE_BANNER = 1;
        public static final int TYPE_NOR = 2;
        public static final int TYPE_TIME = 3;
        public static final int TYPE_SINGLE = 4;

        public WeeklyPushAdatper(List<SiftItemListEntity> data) {
            super(data);
            addItemType(TYPE_BANNER, R.layout.weekly_push_item);
            addItemType(TYPE_NOR, R.layout.weekly_nor_item);
            addItemType(TYPE_TIME, R.layout.weekly_time_item);
            addItemType(TYPE_SINGLE, R.layout.weekly_single_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, SiftItemListEntity item) {
            switch (helper.getItemViewType()) {
                case TYPE_BANNER:
                    helper.setText(R.id.cover_tv, item.title);
                    LoadImageHelper.loadCover(getActivity(), helper.getView(R.id.cover), item.imgUrl, R.mipmap.item_banner);
                    break;
                case TYPE_NOR:
                    helper.setText(R.id.sub_tv1, item.title);
                    LoadImageHelper.loadCover(getActivity(), helper.getView(R.id.sub_icon1), item.imgUrl, R.mipmap.item_nor);
                    break;
                case TYPE_TIME:
                    // Time rows carry only a time value, which TimeHelper.formatTimeByCreatTime
                    // turns into the label text.
                    helper.setText(R.id.time, TimeHelper.formatTimeByCreatTime(getActivity(), item.time));
                    break;
                // Single rows use the same cover view and banner placeholder as banner rows but
                // put the title in sub_tv1.
                case TYPE_SINGLE:
                    helper.setText(R.id.sub_tv1, item.title);
                    LoadImageHelper.loadCover(getActivity(), helper.getView(R.id.cover), item.imgUrl, R.mipmap.item_banner);
                    break;
            }
        }
    }
}
