/*
 * Binds a list to a BaseQuickAdapter row layout and passes each row's binding to an optional
 * ConvertListener, so callers supply binding as a callback instead of subclassing. setList appends
 * to the current data and setNewList replaces it, and both then refresh the whole list.
 */
package com.cyrania.android.teelishar.base.rv_adapter;

import com.cyrania.android.teelishar.util.CollectionUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BaseRVAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {
    private ConvertListener<T> mListener = null;

    public BaseRVAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public BaseRVAdapter(int layoutResId, List<T> data, ConvertListener<T> listener) {
        super(layoutResId, data);
        mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        // With no listener, rows stay as inflated from the layout.
        if (mListener != null)
            mListener.convert(helper, item);
    }

    public void setList(List<T> lst) {
        // Appends rather than replaces: two calls with two items each leave four rows.
        mData.addAll(lst);
        notifyDataSetChanged();
    }

    public void setNewList(List<T> lst) {
        if (CollectionUtils.collectionNotNull(mData)) {
            int removed = mData.size();
            mData.clear();
            // The start position is offset by the header count because adapter positions include
            // header views.
            notifyItemRangeRemoved(getHeaderLayoutCount(), removed);
        }
        mData.addAll(lst);
        notifyDataSetChanged();
    }

    public interface ConvertListener<T> {
        void convert(BaseViewHolder helper, T item);
    }


}
