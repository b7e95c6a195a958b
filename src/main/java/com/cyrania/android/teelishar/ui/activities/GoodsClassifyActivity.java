/*
 * Shows products grouped by category in a two-column grid. When queryAllGoods delivers categories,
 * each one becomes a header row followed by its products in one flat list, which is handed to the
 * adapter. The span lookup makes headers fill a whole row while products take one column each. The
 * nested adapter picks the section or item layout by row type. Clicking a product opens its page
 * in WebViewActivity.
 */
package com.cyrania.android.teelishar.ui.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyrania.android.teelishar.R;
import com.cyrania.android.teelishar.base.activity.BaseRecycleViewActivity;
import com.cyrania.android.teelishar.imageloader.LoadImageHelper;
import com.cyrania.android.teelishar.model.GoodsListEntity;
import com.cyrania.android.teelishar.viewmodel.GoodsViewModel;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GoodsClassifyActivity extends BaseRecycleViewActivity<GoodsListEntity, GoodsViewModel> {

    @Override
    protected String getAtiviTitle() {
        return getString(R.string.product_classify_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The observer is registered before the query below starts. Example: category A with three
        // products and category B with one become the list [A, a1, a2, a3, B, b1].
        viewModel.queryAllGoods.observe(this, data -> {
            Iterator<GoodsListEntity> iter = data.iterator();
            List<GoodsListEntity> goodsList = new ArrayList<>();
            while (iter.hasNext()) {
                GoodsListEntity item = iter.next();
                goodsList.add(new GoodsListEntity(item.classifyName, GoodsAdapter.TYPE_SECTION));
                goodsList.addAll(item.productList);
            }
            // setNewData replaces the whole list on each delivery instead of appending to it.
            mAdapter.setNewData(goodsList);
        });

        viewModel.queryAllGoods();
    }

    @Override
    protected BaseQuickAdapter<GoodsListEntity, BaseViewHolder> getAdapter() {
        return new GoodsAdapter(null);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // This reads mAdapter, so the adapter must already exist when the base class asks for the
        // layout manager. A header takes 2 of the 2 spans and a product takes 1, so in the example
        // above a3 sits alone on its row before header B.
        mAdapter.setSpanSizeLookup((gridLayoutManager, position) ->
                mAdapter.getItemViewType(position) == GoodsAdapter.TYPE_SECTION ? 2 : 1);

        return new GridLayoutManager(this, 2);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        // Header rows are clickable too, but a header entity has no name or postId and opens
        // nothing.
        GoodsListEntity data = (GoodsListEntity) adapter.getItem(position);
        if (data.getItemType() == GoodsAdapter.TYPE_SECTION)
            return;
        startActivity(WebViewActivity.start(this, data.name, data.postId));
    }

    @Override
    protected int getItemRes() {
        return R.layout.goods_classify_item;
    }

    public class GoodsAdapter extends BaseMultiItemQuickAdapter<GoodsListEntity, BaseViewHolder> {
        public static final int TYPE_SECTION = 1;
        public static final int TYPE_CONTENT = 0;

        public GoodsAdapter(List<GoodsListEntity> data) {
            super(data);
            // Row type selects the layout: headers use R.layout.section and products use the
            // layout from getItemRes.
            addItemType(TYPE_SECTION, R.layout.section);
            addItemType(TYPE_CONTENT, GoodsClassifyActivity.this.getItemRes());
        }

        @Override
        protected void convert(BaseViewHolder helper, GoodsListEntity item) {
            // Both layouts expose R.id.title. Products fill it with name and load imgUrl into the
            // icon, passing item_nor as the fallback image. Headers show classifyName in bold, and
            // only section rows are made bold.
            switch (helper.getItemViewType()) {

                case TYPE_CONTENT:
                    helper.setText(R.id.title, item.name);
                    LoadImageHelper.loadCover(GoodsClassifyActivity.this,
                            helper.getView(R.id.icon),
                            item.imgUrl, R.mipmap.item_nor);

                    break;

                case TYPE_SECTION:
                    helper.setText(R.id.title, item.classifyName);
                    TextView title = helper.getView(R.id.title);
                    title.setTypeface(Typeface.DEFAULT_BOLD);
                    break;
            }
        }
    }
}
