/*
 * Runs the home screen as a lazily loaded two-column list, with a banner and a shortcut header on
 * top of recommended items. Views and click listeners are wired in onViewCreated. The LiveData
 * observers that fill those views are registered afterwards, in onActivityCreated, where the
 * config query is also sent once. sendRequest, which refresh calls again, asks for notices, the
 * recommended list and banners, and the observers push each result into the banner, the notice
 * ticker, the title and the adapter. onResume and onPause start and stop the banner autoplay and
 * the notice ticker, and clicks are routed by view id through onClick.
 */
package com.cyrania.android.teelishar.ui.comm.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyrania.android.teelishar.R;
import com.cyrania.android.teelishar.base.fragment.BaselazyLoadRvFragment;
import com.cyrania.android.teelishar.imageloader.LoadImageHelper;
import com.cyrania.android.teelishar.model.BannerItemListEntity;
import com.cyrania.android.teelishar.model.ConfigEntity;
import com.cyrania.android.teelishar.model.NoticeItemListEntity;
import com.cyrania.android.teelishar.model.SiftItemListEntity;
import com.cyrania.android.teelishar.ui.activities.GoodsClassifyActivity;
import com.cyrania.android.teelishar.ui.activities.NoticeListActivity;
import com.cyrania.android.teelishar.ui.activities.SearchAllActivity;
import com.cyrania.android.teelishar.ui.activities.WebViewActivity;
import com.cyrania.android.teelishar.util.CollectionUtils;
import com.cyrania.android.teelishar.util.ToastUtils;
import com.cyrania.android.teelishar.view.CustomImageLoader;
import com.cyrania.android.teelishar.view.NoticeView;
import com.cyrania.android.teelishar.viewmodel.HomepageViewModel;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.zxing.CustomCaptureActivity;
import com.yanzhenjie.permission.AndPermission;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.Collections;
import java.util.List;

public class HomePageFragment extends BaselazyLoadRvFragment<SiftItemListEntity, HomepageViewModel> implements OnBannerListener {
    /**
     * Keys matched against each config entry's businessCode: the company key fills the company
     * intro address, and the search tip key sets the search bar title.
     */
    public static final String VAL_COMPANY_URL = "company_url";
    public static final String VAL_SEARCH_TIP = "search_tip";
    /**
     * Set only by the config observer, so it stays null until config data arrives and is passed on
     * unchanged to the company intro page.
     */
    private String mCompany_url;
    private Banner mBanner;
    private View mSelectedHintTv;
    private View mNoticeRootView;
    private NoticeView<NoticeItemListEntity> mNoticeView;
    private TextView mTitle;
    /**
     * Kept so that a banner click index can be mapped back to the same list that was handed to the
     * banner.
     */
    private List<BannerItemListEntity> mBannerList;

    public static HomePageFragment newInstance() {
        Bundle args = new Bundle();
        HomePageFragment fragment = new HomePageFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected BaseQuickAdapter<SiftItemListEntity, BaseViewHolder> getAdapter() {
        // The adapter starts empty, and its items arrive through the recommended-list observer.
        return new HomePageAdadapter(null);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Banner-type items span both grid columns and all other items take one, so an item with
        // showType 1 fills a whole row.
        mAdapter.setSpanSizeLookup((gridLayoutManager, i) ->
                mAdapter.getItem(i).showType == HomePageAdadapter.ITEM_TYPE_BANNER ? 2 : 1
        );
        return new GridLayoutManager(getActivity(), 2);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRv.setBackgroundColor(getResources().getColor(R.color.white));
        View container = view.findViewById(R.id.container);
        container.setOnClickListener(this);
        View rightView = view.findViewById(R.id.title_bar_right_img);
        rightView.setOnClickListener(this);
        mTitle = view.findViewById(R.id.title);
        // The header views are added in order, with the banner first and then the shortcut and
        // notice header below it.
        View bannerView = addHeaderView(R.layout.banner_item);
        mBanner = bannerView.findViewById(R.id.banner);
        mBanner.setImageLoader(new CustomImageLoader());
        mBanner.setOnBannerListener(this);
        //所有人都有的，头部一些简单入口
        View orderView = addHeaderView(R.layout.home_header_item);
        orderView.findViewById(R.id.holder2).setOnClickListener(this);
        orderView.findViewById(R.id.holder1).setOnClickListener(this);
        mSelectedHintTv = orderView.findViewById(R.id.selected);
        Resources resources = getResources();
        int mLeftPx = resources.getDimensionPixelSize(R.dimen.dp_20);
        int mRightPx = resources.getDimensionPixelSize(R.dimen.dp_10);
        // Headers and banner items get no offset. The remaining items are padded by the parity of
        // the position numbered in the recommended-list observer, giving a two-column gutter.
        mRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildLayoutPosition(view);
                int type = parent.getAdapter().getItemViewType(position);
                if (type == BaseQuickAdapter.HEADER_VIEW
                        || HomePageAdadapter.ITEM_TYPE_BANNER == type) {
                    return;
                }
                // Subtracts the header row that sits before the adapter data, and the null check
                // skips positions with no backing item.
                SiftItemListEntity orderItem = mAdapter.getItem(position - 1);
                if (orderItem == null) {
                    return;
                }
                // Traced with position 1 (odd), the left offset is dp_20 and the right is 0. With
                // position 2 (even), the left offset is dp_10 and the right is dp_20.
                outRect.set(orderItem.position % 2 == 0 ? mRightPx : mLeftPx, 0,
                        orderItem.position % 2 == 0 ? mLeftPx : 0, 0);
            }
        });
        mNoticeRootView = orderView.findViewById(R.id.notice);
        mNoticeView = orderView.findViewById(R.id.notice_view);
        // The ticker shows each notice's title, and clicking any notice opens the full notice list
        // rather than that item.
        mNoticeView.setNoticeContentListener(item -> item.title);
        mNoticeView.setOnItemClickListener((item, position) -> startActivity(new Intent(getActivity(), NoticeListActivity.class)));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each emission replaces the stored list used by banner clicks and then restarts the
        // banner with the new images.
        viewModel.bannerList.observe(getViewLifecycleOwner(), bannerList ->{
            mBannerList = bannerList;
            mBanner.setImages(bannerList);
            mBanner.start();

        });
        viewModel.noticeList.observe(getViewLifecycleOwner(), datas -> {
            // A null or empty notice list hides the whole notice row, and the ticker is not
            // started; notices arriving later show the row again.
            if (CollectionUtils.collectionNull(datas)) {
                mNoticeRootView.setVisibility(View.GONE);
                return;
            }
            mNoticeRootView.setVisibility(View.VISIBLE);
            mNoticeView.setDatas(datas);
            mNoticeView.start();
        });
        viewModel.siftList.observe(getViewLifecycleOwner(), datas -> {
            // The adapter is attached here on every recommended-list emission, since setAdapter is
            // left empty.
            mRv.setAdapter(mAdapter);
            // A null or empty list clears the items and hides the "selected" hint above them.
            if (CollectionUtils.collectionNull(datas)) {
                mSelectedHintTv.setVisibility(View.GONE);
                mAdapter.setNewData(null);
                return;
            }
            mSelectedHintTv.setVisibility(View.VISIBLE);
            // Sorts the emitted list in place, ascending by its sort field, before numbering.
            Collections.sort(datas, (a, b) -> Integer.compare(a.sort, b.sort));
            // Only horizontal items get 1-based sequential numbers in sorted order. For example,
            // sorted types [HOR, BANNER, HOR] get 1, nothing and 2, which the item decoration
            // reads for parity.
            int position = 1;
            for (SiftItemListEntity item : datas) {
                if (item.showType == HomePageAdadapter.ITEM_TYPE_HOR) {
                    item.position = position;
                    position ++;
                }
            }
            mAdapter.setNewData(datas);
        });
        viewModel.configList.observe(getViewLifecycleOwner(), datas -> {
            // When a code repeats, a later entry overwrites an earlier one, and entries with other
            // codes are ignored.
            for (ConfigEntity configEntity : datas) {
                if (VAL_COMPANY_URL.equals(configEntity.businessCode)) {
                    mCompany_url = configEntity.val;
                } else if (VAL_SEARCH_TIP.equals(configEntity.businessCode)) {
                    mTitle.setText(configEntity.val);
                }
            }
        });
        // Config is requested only here and not in sendRequest, so a pull-to-refresh does not
        // reload the title or company address.
        viewModel.queryConfig();
    }

    @Override
    public void onResume() {
        // Resumes the ticker and autoplay stopped in onPause. The null checks cover calls that
        // happen before onViewCreated has assigned the views.
        super.onResume();
        if (mNoticeView != null) {
            mNoticeView.start();
        }
        if (mBanner != null) {
            mBanner.startAutoPlay();
        }
    }

    @Override
    protected void sendRequest() {
        // The three queries deliver their results through the observers registered in
        // onActivityCreated, not through return values.
        super.sendRequest();
        viewModel.queryNotices(1, 5);
        viewModel.querySift();
        viewModel.queryBanners();
    }

    @Override
    protected void setAdapter() {

    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // After the base refresh handling, the notice, recommended-list and banner queries are
        // sent again.
        sendRequest();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mNoticeView != null) {
            mNoticeView.stop();
        }
        if (mBanner != null) {
            mBanner.stopAutoPlay();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.holder2:
                startActivity(new Intent(getActivity(), GoodsClassifyActivity.class));
                break;
            case R.id.holder1:
                Intent intent = WebViewActivity.start(getActivity(), "公司简介", mCompany_url);
                intent.putExtra("shareEnable", false);
                startActivity(intent);
                break;
            case R.id.title_bar_right_img:
                // Asks for camera permission at runtime. When it is granted, the scanner opens
                // with request code 13. When it is denied, and when a rationale is needed, only a
                // toast is shown.
                AndPermission.with(this)
                        .runtime()
                        .permission("android.permission.CAMERA")
                        .onGranted(permissions -> {
                            // Camera permission is granted.
                            Intent openCameraIntent = new Intent(getActivity(), CustomCaptureActivity.class);
                            openCameraIntent.setAction("com.google.zxing.client.android.SCAN");
                            // Restricting the intent to this app's own package makes the scan
                            // action resolve to the bundled capture screen.
                            openCameraIntent.setPackage(getActivity().getPackageName());
                            startActivityForResult(openCameraIntent, 13);
                        })
                        .onDenied(permissions -> {
                            // Camera permission is denied.
                            ToastUtils.showToast(getContext(), "您已经拒绝了使用摄像头");
                        })
                        .rationale((context, permissions, executor) -> {
                            ToastUtils.showToast(getContext(), "请在应用设置中打开摄像头权限");
                        }).start();
                break;
            case R.id.container:
                Intent searchIntent = new Intent(getActivity(), SearchAllActivity.class);
                // Passes the current search bar text, which config may have set, on to the search
                // screen.
                searchIntent.putExtra("title", mTitle.getText().toString());
                startActivity(searchIntent);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        // Opens the clicked item's page in the web view, using its title and postId, and adds its
        // id as collect_id.
        SiftItemListEntity recommendItem = (SiftItemListEntity) adapter.getItem(position);
        Intent intent = WebViewActivity.start(getActivity(), recommendItem.title, recommendItem.postId);
        intent.putExtra("collect_id", recommendItem.id);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 13 matches the request code used when the scanner was launched from the title bar icon.
        if (requestCode == 13) {
            //读取扫描结果
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String result = data.getStringExtra("SCAN_RESULT");
                }
            }
        }
    }

    @Override
    public void OnBannerClick(int position) {
        // Clicks that arrive before any banner data has been stored are ignored.
        if (CollectionUtils.collectionNull(mBannerList)) {
            return;
        }
        BannerItemListEntity entity = mBannerList.get(position);
        startActivity(WebViewActivity.start(getActivity(), null, entity.postId));
    }

    /**
     * Picks a layout per item type, with the item layout for horizontal items and item_banner for
     * banners. Both bind the title and a cover image, each with its own placeholder.
     */
    public class HomePageAdadapter extends BaseMultiItemQuickAdapter<SiftItemListEntity, BaseViewHolder> {

        /**
         * These values are compared with SiftItemListEntity.showType in the span lookup, the item
         * decoration and the numbering loop.
         */
        public static final int ITEM_TYPE_BANNER = 1;
        public static final int ITEM_TYPE_HOR = 2;

        public HomePageAdadapter(List<SiftItemListEntity> data) {
            super(data);
            addItemType(ITEM_TYPE_HOR, getItemRes());
            addItemType(ITEM_TYPE_BANNER, R.layout.item_banner);
        }

        @Override
        protected void convert(BaseViewHolder helper, SiftItemListEntity item) {
            switch (item.getItemType()) {
                case ITEM_TYPE_BANNER:
                    helper.setText(R.id.text, item.title);
                    LoadImageHelper.loadCover(getActivity(), helper.getView(R.id.icon),
                            item.imgUrl, R.mipmap.item_banner);
                    break;
                case ITEM_TYPE_HOR:
                    helper.setText(R.id.text, item.title);
                    LoadImageHelper.loadCover(getActivity(), helper.getView(R.id.icon),
                            item.imgUrl, R.mipmap.item_nor);
                    break;
            }
        }
    }

    @Override
    protected int getItemRes() {
        // The row layout used for horizontal items, which the adapter registers in its
        // constructor.
        return R.layout.home_page_frag;
    }

    @Override
    protected int getLayoutRes() {
        // Fragment layout with a search bar that holds the container, title and scan icon views
        // looked up in onViewCreated.
        return R.layout.pref_recy_with_search_bar;
    }
}
