package com.cyrania.android.teelishar.base.fragment;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cyrania.android.teelishar.R;
import com.cyrania.android.teelishar.base.rv_adapter.BaseRVAdapter;
import com.cyrania.android.teelishar.util.UIHelper;
import com.cyrania.android.teelishar.viewmodel.BaseViewModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * List fragment (R.id.rv, optional pull-to-refresh R.id.refresh_layout) that asks for its data
 * lazily: sendRequest() runs once, the first time the fragment is both resumed and the visible
 * page. Paging results go through UIHelper.pageHander with this fragment as the load-more listener.
 */
public abstract class BaselazyLoadRvFragment<T, VM extends BaseViewModel> extends BaseTopbarFragment<VM>
        implements BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, BaseRVAdapter.ConvertListener<T> {
    protected RecyclerView mRv;
    protected BaseQuickAdapter<T, BaseViewHolder> mAdapter;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Set when the first request is sent and never reset, so sendRequest() runs at most once per
     * instance.
     */
    private boolean mRequested;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (addStatusBar()) {
            // When addStatusBar() is true, the layout must have R.id.window or this throws.
            view.findViewById(R.id.window).getLayoutParams().height = UIHelper.getStatusBarHeight(getActivity());
        }
        mRv = view.findViewById(R.id.rv);
        // Optional: a layout without pull-to-refresh has no R.id.refresh_layout.
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        if (mRefreshLayout != null) {
            mRefreshLayout.setOnRefreshListener(this);
        }
        mAdapter = getAdapter();
        mAdapter.setOnItemClickListener(this);
        if (needLoadMore()) {
            mAdapter.setOnLoadMoreListener(this, mRv);
        }
        // getLayoutManager() may use mAdapter (span sizes), so it comes after the adapter.
        mRv.setLayoutManager(getLayoutManager());
        // An overridable hook that runs last, after the listeners and layout manager are set.
        setAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers a page that is already visible when resumed; a fragment outside a pager keeps the
        // default hint, which is true.
        if (getUserVisibleHint()) {
            lazyRequest();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Covers a page swiped to after it resumed; the hint can also arrive before the fragment
        // is resumed, which this check skips.
        if (isVisibleToUser && isResumed()) {
            lazyRequest();
        }
    }

    private void lazyRequest() {
        // Keeps both paths above from sending the request twice.
        if (!mRequested) {
            mRequested = true;
            sendRequest();
        }
    }

    /**
     * Subclasses ask for their first data here; it runs after onActivityCreated.
     */
    protected void sendRequest() {
    }

    /**
     * Pull-to-refresh: subclasses send their request themselves; this only ends the indicator.
     */
    @Override
    public void onRefresh() {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.base_recy_fragment;
    }

    protected abstract int getItemRes();

    protected BaseQuickAdapter<T, BaseViewHolder> getAdapter() {
        return new BaseRVAdapter<>(getItemRes(), null, this);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    protected void setAdapter() {
        mRv.setAdapter(mAdapter);
    }

    protected View addHeaderView(@LayoutRes int layout) {
        // Inflated with mRv as parent for its layout params but not attached, because the adapter
        // adds it. Call only after onViewCreated.
        View header = LayoutInflater.from(getActivity()).inflate(layout, mRv, false);
        mAdapter.addHeaderView(header);
        return header;
    }

    /**
     * Whether the page's top spacer (R.id.window) gets the status bar's height; false inside a
     * screen that already has a title bar.
     */
    protected boolean addStatusBar() {
        return true;
    }

    protected boolean needLoadMore() {
        return false;
    }

    @Override
    public void convert(BaseViewHolder helper, T item) {
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public void onLoadMoreRequested() {
    }
}
