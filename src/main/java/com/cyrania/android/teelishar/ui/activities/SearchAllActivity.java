/*
 * Runs one search over products and articles: the trimmed keyword from the search box goes to the
 * view model's searchGoods, and each observed result is flattened into one list with a section row
 * ahead of each group. While the box is empty, a list of past keywords sits as the header of the
 * results list; typing removes it and clearing the box brings it back. Past keywords are read as
 * JSON from SpUtil under "history" when the screen is created, and written back when it is left
 * through goBack or the back key.
 */
package com.cyrania.android.teelishar.ui.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import com.cyrania.android.teelishar.R;
import com.cyrania.android.teelishar.base.activity.BaseRecycleViewActivity;
import com.cyrania.android.teelishar.imageloader.LoadImageHelper;
import com.cyrania.android.teelishar.listener.SimpleTextWatchListener;
import com.cyrania.android.teelishar.model.GoodsListEntity;
import com.cyrania.android.teelishar.model.HistoryEntity;
import com.cyrania.android.teelishar.util.CollectionUtils;
import com.cyrania.android.teelishar.util.SpUtil;
import com.cyrania.android.teelishar.util.ToastUtils;
import com.cyrania.android.teelishar.viewmodel.GoodsViewModel;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SearchAllActivity extends BaseRecycleViewActivity<GoodsListEntity, GoodsViewModel> {
    EditText mSearchEt;
    Button mTitleBarRightBtn;
    /**
     * History list built by addHistory; it is never shown alone but is added to and removed from
     * mAdapter as a header view.
     */
    private RecyclerView mRecyclerView;
    /**
     * Keyword of the last search sent, or null after the box is cleared, so that clearing lets the
     * same keyword be searched again.
     */
    private String mLastSearchWord;
    /**
     * Past keywords, newest first. It stays null when no stored history parses, until
     * searchByKeyword creates it. The same instance is handed to mHistoryAdapter, so edits here
     * change that adapter's data directly.
     */
    private LinkedList<HistoryEntity> mHistoryList;
    private HistoryAdapter mHistoryAdapter;

    @Override
    protected BaseQuickAdapter<GoodsListEntity, BaseViewHolder> getAdapter() {
        return new SearchAdapter(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRv.setBackgroundColor(getResources().getColor(R.color.weekly_bg));
        String hit = getIntent().getStringExtra("title");
        mSearchEt.setHint(hit);
        // Each result rebuilds the whole list; for example 2 products and 1 article give [section,
        // product, product, section, article], five rows.
        viewModel.searchGoods.observe(this, data -> {
            ArrayList<GoodsListEntity> items = new ArrayList<>();
            addResult(items, data.productResultList, SearchAdapter.TYPE_GOODS);//是：产品 1 、否：文章
            addResult(items, data.postResultList, SearchAdapter.TYPE_ARTICLE);//是：产品 1 、否：文章
            mAdapter.setNewData(items);

        });
        // addHistory must run first, because it creates mRecyclerView, which is then shown as the
        // results header while the box starts empty.
        addHistory();
        mAdapter.addHeaderView(mRecyclerView);
        mSearchEt.addTextChangedListener(new SimpleTextWatchListener() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String key = s.toString();
                // The header count tells which state the screen is in, so each branch runs once
                // per switch between empty and non-empty text, not on every keystroke.
                if (TextUtils.isEmpty(key) && mAdapter.getHeaderLayoutCount() == 0) {
                    mAdapter.addHeaderView(mRecyclerView);
                    mHistoryAdapter.setNewData(mHistoryList);
                    mHistoryAdapter.notifyDataSetChanged();
                    // Old results are dropped and mLastSearchWord is forgotten, so searching the
                    // same keyword again after clearing is not ignored.
                    mAdapter.setNewData(null);
                    mLastSearchWord = null;
                } else if (!TextUtils.isEmpty(key) && mAdapter.getHeaderLayoutCount() > 0) {
                    mAdapter.removeAllHeaderView();
                }
            }
        });
        mSearchEt.setOnKeyListener((v, keyCode, event) -> {
            // Only the key release triggers a search, so one press searches once; returning false
            // leaves the event unconsumed.
            if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getAction() == KeyEvent.ACTION_UP) {
                searchByKeyword();
            }
            return false;
        });
        mSearchEt.setOnEditorActionListener((v, actionId, event) -> {
            // Both the search and done IME actions start a search; returning false leaves the
            // action unconsumed.
            switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                case EditorInfo.IME_ACTION_DONE:
                    searchByKeyword();
                    break;
                default:
                    break;
            }
            return false;
        });
        mSearchEt.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getAction() == KeyEvent.ACTION_UP) {
                searchByKeyword();
            }
            return false;
        });
    }

    /**
     * Stamps itemType on each entity so the multi-type adapter picks its layout, then appends a
     * section row followed by the entities. A list that fails collectionNotNull adds nothing, not
     * even its section row.
     */
    private void addResult(List<GoodsListEntity> items, List<GoodsListEntity> data, int itemType) {
        if (CollectionUtils.collectionNotNull(data)) {
            for (GoodsListEntity entity : data) {
                entity.itemType = itemType;
            }
            items.add(new GoodsListEntity(itemType == SearchAdapter.TYPE_GOODS ? "相关产品信息结果：" : "相关图文资讯结果：", SearchAdapter.TYPE_SECION));
            items.addAll(data);
        }
    }

    private void addHistory() {
        mRecyclerView = new RecyclerView(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mHistoryAdapter = new HistoryAdapter(null);
        mRecyclerView.setAdapter(mHistoryAdapter);
        mHistoryAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Picking a past keyword fills the box with it, puts the cursor at its end, hides the
            // history and searches at once.
            HistoryEntity item = mHistoryList.get(position);
            mSearchEt.setText(item.key);
            mSearchEt.setSelection(item.key.length());
            mAdapter.removeAllHeaderView();
            searchByKeyword();
        });
        mHistoryAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Deleting the last entry hides the whole history header, title included, instead of
            // leaving an empty list.
            mHistoryList.remove(position);
            if (mHistoryList.size() == 0) {
                mAdapter.removeAllHeaderView();
            } else {
                mHistoryAdapter.notifyDataSetChanged();
            }
        });
        // Stored history is read only here; when the JSON is empty or fails to parse, mHistoryList
        // stays null and no title row is added.
        String json = SpUtil.getString("history", null);
        if (!TextUtils.isEmpty(json)) {
            mHistoryList = getJsonLinkedList(json, HistoryEntity.class);
            if (CollectionUtils.collectionNotNull(mHistoryList)) {
                // The title row is a header of the history adapter, so it appears only when stored
                // history existed at start.
                mHistoryAdapter.addHeaderView(LayoutInflater.from(this).inflate(R.layout.history_title, mRecyclerView, false));
                mHistoryAdapter.setNewData(mHistoryList);
            }
        }
    }

    /**
     * Bound to the title bar's right button by the ButterKnife binding class.
     */
    public void onViewClicked() {
        searchByKeyword();
    }

    @Override
    protected void goBack() {
        super.goBack();
        // History is saved after the base goBack runs; a null mHistoryList is written as Gson's
        // JSON null.
        SpUtil.setString("history", new Gson().toJson(mHistoryList));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Saving on the back key as well as in goBack writes the history whichever of the two ways
        // the screen is left.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            SpUtil.setString("history", new Gson().toJson(mHistoryList));
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getItemRes() {
        return R.layout.search_all_item;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.pref_recy_with_search_et;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        GoodsListEntity item = (GoodsListEntity) adapter.getItem(position);
        // A section title row has no post to open.
        if (item.getItemType() == SearchAdapter.TYPE_SECION)
            return;
        String name = item.name;
        // Products carry a name and articles a title, so the name is used when set and the title
        // otherwise; both open by postId.
        startActivity(WebViewActivity.start(this, TextUtils.isEmpty(name) ? item.title : name, item.postId));
    }

    /**
     * Multi-type adapter for the flat result list; each entity's itemType selects the product,
     * article or section layout.
     */
    private class SearchAdapter extends BaseMultiItemQuickAdapter<GoodsListEntity, BaseViewHolder> {
        /**
         * These view types are also written into GoodsListEntity.itemType by addResult.
         */
        public static final int TYPE_GOODS = 1;
        public static final int TYPE_ARTICLE = 2;
        public static final int TYPE_SECION = 3;

        public SearchAdapter(List<GoodsListEntity> data) {
            super(data);
            // Product rows use the activity's item layout from getItemRes; articles and section
            // rows have their own layouts.
            addItemType(TYPE_GOODS, getItemRes());
            addItemType(TYPE_ARTICLE, R.layout.article_layout);
            addItemType(TYPE_SECION, R.layout.section);
        }

        @Override
        protected void convert(BaseViewHolder helper, GoodsListEntity item) {
            switch (helper.getItemViewType()) {
                case TYPE_GOODS:
                    //产品
                    helper.setText(R.id.name, item.name);
                    // The price is shown through the money_fmt format string.
                    helper.setText(R.id.price, getString(R.string.money_fmt, item.price));
                    LoadImageHelper.loadCover(SearchAllActivity.this, helper.getView(R.id.icon), item.imgUrl, R.mipmap.item_nor);
                    break;
                case TYPE_ARTICLE:
                    //文章
                    helper.setText(R.id.name, item.title);
                    LoadImageHelper.loadCover(SearchAllActivity.this, helper.getView(R.id.icon), item.imgUrl, R.mipmap.item_nor);
                    break;
                case TYPE_SECION:
                    // Section rows get a top margin of dp_14 to space the groups apart; the cast
                    // expects the row's root to sit directly in a RecyclerView.
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.getView(R.id.window).getLayoutParams();
                    layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.dp_14);
                    helper.setText(R.id.title, item.classifyName);
                    break;
            }

        }
    }


    /**
     * Rows of past keywords, each with a delete control.
     */
    public class HistoryAdapter extends BaseQuickAdapter<HistoryEntity, BaseViewHolder> {

        public HistoryAdapter(List<HistoryEntity> data) {
            super(R.layout.history_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, HistoryEntity item) {
            helper.setText(R.id.key, item.key);
            // Registering the delete view sends its taps to the activity's item-child listener,
            // which removes that entry.
            helper.addOnClickListener(R.id.delete);
        }
    }

    /**
     * A keyword equal to the last search is ignored, unless the box was cleared since. The
     * empty-key toast only shows when the previous search was not also empty.
     */
    private void searchByKeyword() {
        // Surrounding spaces are trimmed, so " tea " and "tea" count as the same keyword.
        String key = mSearchEt.getText().toString().trim();
        if (key.equals(mLastSearchWord)) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            ToastUtils.showToast(this, R.string.key_word_not_null);
            return;
        }
        // The search is sent before the history is touched, so a keyword already in history is
        // still searched.
        viewModel.searchGoods(key);
        mLastSearchWord = key;
        if (CollectionUtils.collectionNull(mHistoryList)) {
            mHistoryList = new LinkedList<>();
        }
        // A keyword already in history returns early and keeps its old position; it is not moved
        // to the front.
        for (HistoryEntity entity : mHistoryList) {
            if (entity.key.equals(mLastSearchWord)) return;
        }
        // Trimming only one entry keeps a list grown here at four: with four entries the oldest is
        // removed, then the new key goes first, giving four again.
        if (mHistoryList.size() > 3) {
            mHistoryList.removeLast();
        }
        HistoryEntity entity = new HistoryEntity(mLastSearchWord);
        mHistoryList.addFirst(entity);
    }

    /**
     * Builds the runtime type LinkedList<cls>, so Gson creates a LinkedList of cls rather than of
     * generic maps. Any exception while parsing yields null, which addHistory treats as no
     * history.
     */
    public static <T> LinkedList<T> getJsonLinkedList(String jsonString, final Class<T> cls) {
        LinkedList<T> list;
        try {
            // Gson type for LinkedList<cls>
            Type type = new ParameterizedType() {
                @Override
                public Type[] getActualTypeArguments() {
                    return new Type[]{cls};
                }

                @Override
                public Type getOwnerType() {
                    return null;
                }

                @Override
                public Type getRawType() {
                    return LinkedList.class;
                }
            };
            Gson gson = new Gson();
            list = gson.fromJson(jsonString, type);
        } catch (Exception e) {
            list = null;
        }
        return list;
    }
}
