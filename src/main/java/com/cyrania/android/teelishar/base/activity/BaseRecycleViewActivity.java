package com.cyrania.android.teelishar.base.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyrania.android.teelishar.R;
import com.cyrania.android.teelishar.base.rv_adapter.BaseRVAdapter;
import com.cyrania.android.teelishar.viewmodel.BaseViewModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Title-bar screen with a list (R.id.rv). Rows of getItemRes() are bound in convert() unless
 * getAdapter() gives another adapter; paging results go through UIHelper.pageHander with this
 * screen as the load-more listener.
 */
public abstract class BaseRecycleViewActivity<T, VM extends BaseViewModel> extends BaseToolBarActivity<VM>
        implements BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener,
        BaseRVAdapter.ConvertListener<T> {
    protected RecyclerView mRv;
    protected BaseQuickAdapter<T, BaseViewHolder> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout from getLayoutRes() must contain R.id.rv; otherwise mRv is null and the calls
        // below fail.
        mRv = findViewById(R.id.rv);
        // Runs after super.onCreate(), so viewModel already exists when getAdapter() is called.
        mAdapter = getAdapter();
        mAdapter.setOnItemClickListener(this);
        if (needLoadMore()) {
            // Only when a subclass returns true from needLoadMore(); then onLoadMoreRequested()
            // must fetch the next page.
            mAdapter.setOnLoadMoreListener(this, mRv);
        }
        // getLayoutManager() may use mAdapter (span sizes), so it comes after the adapter.
        mRv.setLayoutManager(getLayoutManager());
        mRv.setAdapter(mAdapter);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.pref_recy;
    }

    protected abstract int getItemRes();

    protected BaseQuickAdapter<T, BaseViewHolder> getAdapter() {
        // Starts with no data; each row is bound by this screen's convert().
        return new BaseRVAdapter<>(getItemRes(), null, this);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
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
