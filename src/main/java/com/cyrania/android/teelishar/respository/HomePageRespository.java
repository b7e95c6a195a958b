/*
 * Groups the home page endpoints and forwards each call built from HomePageApi, with its listener,
 * to a BaseRepository request helper. mPstApi is filled only by createHttpDataSource, so that
 * method must run before any query here. Every call except reportDynamicEvent uses
 * requestApiLoading.
 */
package com.cyrania.android.teelishar.respository;

import com.cyrania.android.teelishar.api.HomePageApi;
import com.cyrania.android.teelishar.base.BaseResp;
import com.cyrania.android.teelishar.listener.SimpleApiResultListener;
import com.cyrania.android.teelishar.model.BannerItemListEntity;
import com.cyrania.android.teelishar.model.CollectionListEntity;
import com.cyrania.android.teelishar.model.CommEntity;
import com.cyrania.android.teelishar.model.ConfigEntity;
import com.cyrania.android.teelishar.model.DynamicEntity;
import com.cyrania.android.teelishar.model.NoticeItemListEntity;
import com.cyrania.android.teelishar.model.ReportEntity;
import com.cyrania.android.teelishar.model.SiftItemListEntity;
import com.cyrania.android.teelishar.net.ApiResultListener;
import com.cyrania.android.teelishar.respository.base.BaseRepository;
import com.cyrania.android.teelishar.respository.base.NetWorkRepository;

import java.util.List;

public class HomePageRespository extends BaseRepository implements NetWorkRepository<HomePageApi> {

    private HomePageApi mPstApi;

    @Override
    public HomePageApi createHttpDataSource() {
        // Lazy creation: the first call builds the API through createPostApi, and later calls
        // reuse it.
        return mPstApi == null ? mPstApi = createPostApi(HomePageApi.class) : mPstApi;
    }

    /**
     * The first three queries accept an ApiResultListener; the later ones take a
     * SimpleApiResultListener.
     */
    public void queryBanners(ApiResultListener<List<BannerItemListEntity>> apiResultListener) {
        requestApiLoading(mPstApi.queryBanners(), apiResultListener);
    }

    public void queryNotices(NoticeItemListEntity noticeEntity, ApiResultListener<List<NoticeItemListEntity>> resultListener) {
        requestApiLoading(mPstApi.queryNotices(noticeEntity), resultListener);
    }

    public void querySift(ApiResultListener<List<SiftItemListEntity>> resultListener) {
        requestApiLoading(mPstApi.querySift(), resultListener);
    }

    public void queryRecmd(NoticeItemListEntity noticeEntity, SimpleApiResultListener<List<SiftItemListEntity>> resultListener) {
        requestApiLoading(mPstApi.queryRecmd(noticeEntity), resultListener);

    }

    public void queryCollectList(CommEntity commEntity, SimpleApiResultListener<List<CollectionListEntity>> resultListener) {
        requestApiLoading(mPstApi.queryCollectList(commEntity), resultListener);
    }

    public void queryConfig(SimpleApiResultListener<List<ConfigEntity>> resultListener) {
        requestApiLoading(mPstApi.queryConfig(), resultListener);
    }

    public void queryDynamicList(CommEntity entity, SimpleApiResultListener<DynamicEntity> resultListener) {
        requestApiLoading(mPstApi.queryDynamicList(entity), resultListener);
    }

    public void reportDynamicEvent(ReportEntity reportEntity, SimpleApiResultListener<BaseResp> resultListener) {
        // The only call in this class that goes through requestApi rather than requestApiLoading.
        requestApi(mPstApi.reportDynamicEvent(reportEntity), resultListener);
    }
}
