/*
 * Exposes the goods search and listing endpoints of GoodsApi through BaseRepository's
 * requestApiLoading. createHttpDataSource must be called first, because both request methods read
 * mSearchApi directly and it is null until then.
 */
package com.cyrania.android.teelishar.respository;

import com.cyrania.android.teelishar.api.GoodsApi;
import com.cyrania.android.teelishar.listener.SimpleApiResultListener;
import com.cyrania.android.teelishar.model.GoodsListEntity;
import com.cyrania.android.teelishar.model.SearchEntity;
import com.cyrania.android.teelishar.net.ApiResultListener;
import com.cyrania.android.teelishar.respository.base.BaseRepository;
import com.cyrania.android.teelishar.respository.base.NetWorkRepository;

import java.util.List;

public class GoodsRepository extends BaseRepository implements NetWorkRepository<GoodsApi> {
    private GoodsApi mSearchApi;

    @Override
    public GoodsApi createHttpDataSource() {
        // Builds the API once and returns the cached instance on every later call.
        return mSearchApi==null?mSearchApi=createPostApi(GoodsApi.class):mSearchApi;
    }

    /**
     * Takes a plain ApiResultListener, whereas queryAllGoods takes a SimpleApiResultListener.
     */
    public void searchAllGoods(GoodsListEntity entity, ApiResultListener<SearchEntity> resultListener) {
        requestApiLoading(mSearchApi.searchAllGoods(entity), resultListener);
    }

    public void queryAllGoods(SimpleApiResultListener<List<GoodsListEntity>> simpleApiResultListener) {

        requestApiLoading(mSearchApi.queryAllGoods(), simpleApiResultListener);

    }
}
