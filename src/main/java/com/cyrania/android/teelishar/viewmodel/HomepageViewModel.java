/*
 * Home page state: each query calls HomePageRespository and posts its successful result to one
 * public MutableLiveData, which the screen observes. Paged queries pass the caller's page number
 * and size through a request entity unchanged. Banner and collection results are posted only when
 * CollectionUtils.collectionNull accepts them, so those fields keep their previous value
 * otherwise. reportDynamicEvent is fire-and-forget and posts to no field.
 */
package com.cyrania.android.teelishar.viewmodel;

import android.arch.lifecycle.MutableLiveData;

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
import com.cyrania.android.teelishar.respository.HomePageRespository;
import com.cyrania.android.teelishar.util.CollectionUtils;

import java.util.List;

public class HomepageViewModel extends BaseViewModel<HomePageRespository> {

    public MutableLiveData<List<BannerItemListEntity>> bannerList = new MutableLiveData<>();
    public MutableLiveData<List<NoticeItemListEntity>> noticeList = new MutableLiveData<>();
    public MutableLiveData<List<SiftItemListEntity>> siftList = new MutableLiveData<>();
    public MutableLiveData<List<SiftItemListEntity>> recmdList = new MutableLiveData<>();
    public MutableLiveData<List<CollectionListEntity>> collList = new MutableLiveData<>();
    public MutableLiveData<List<ConfigEntity>> configList = new MutableLiveData<>();
    public MutableLiveData<DynamicEntity> dynamicList = new MutableLiveData<>();

    @Override
    protected Class<HomePageRespository> repositoryId() {
        return HomePageRespository.class;
    }

    public void queryBanners() {
        mRepository.queryBanners(new SimpleApiResultListener<List<BannerItemListEntity>>() {
            @Override
            public void success(List<BannerItemListEntity> list) {
                super.success(list);
                // Returning before postValue leaves bannerList holding whatever it held last, so
                // observers are not notified for a result rejected by collectionNull.
                if (CollectionUtils.collectionNull(list)) return;
                bannerList.postValue(list);
            }
        });
    }


    public void queryNotices(int current, int pageSize) {
        NoticeItemListEntity entity = new NoticeItemListEntity();
        // current is sent as pageNum exactly as given, so the numbering base (0 or 1) is whatever
        // the server expects.
        entity.pageNum = current;
        entity.pageSize = pageSize;
        mRepository.queryNotices(entity, new SimpleApiResultListener<List<NoticeItemListEntity>>() {
            @Override
            public void success(List<NoticeItemListEntity> list) {
                super.success(list);
                // Unlike banners, notice results are posted even when empty, so observers see each
                // page as it arrives.
                noticeList.postValue(list);
            }
        });
    }

    public void querySift() {
        mRepository.querySift(new SimpleApiResultListener<List<SiftItemListEntity>>(){
            @Override
            public void success(List<SiftItemListEntity> list) {
                super.success(list);
                siftList.postValue(list);
            }
        });
    }


    public void queryRecmd(int current, int pageSize) {
        // Recommendations reuse NoticeItemListEntity only as a carrier for pageNum and pageSize.
        NoticeItemListEntity entity = new NoticeItemListEntity();
        entity.pageNum = current;
        entity.pageSize = pageSize;
        mRepository.queryRecmd(entity, new SimpleApiResultListener<List<SiftItemListEntity>>(){
            @Override
            public void success(List<SiftItemListEntity> list) {
                super.success(list);
                recmdList.postValue(list);
            }
        });
    }

    public void queryCollectList(int current, int pageSize) {
        CommEntity commEntity = new CommEntity();
        commEntity.pageNum = current;
        commEntity.pageSize = pageSize;

        // No user id is passed here, unlike ArticleViewModel's queryCollectResult, which adds
        // User.userId().
        mRepository.queryCollectList(commEntity, new SimpleApiResultListener<List<CollectionListEntity>>(){

            @Override
            public void success(List<CollectionListEntity> list) {
                super.success(list);
                // A result rejected by collectionNull is not posted, so a paging observer receives
                // no signal for an empty page.
                if (CollectionUtils.collectionNull(list))return;
                collList.postValue(list);
            }
        });
    }

    public void queryConfig(){
        mRepository.queryConfig(new SimpleApiResultListener<List<ConfigEntity>>(){

            @Override
            public void success(List<ConfigEntity> list) {
                super.success(list);
                configList.postValue(list);
            }
        });
    }


    public void queryDynamicList(CommEntity commEntity){
        // The caller supplies the whole CommEntity, including any paging fields.
        mRepository.queryDynamicList(commEntity, new SimpleApiResultListener<DynamicEntity>(){

            @Override
            public void success(DynamicEntity dynamicEntity) {
                super.success(dynamicEntity);
                dynamicList.postValue(dynamicEntity);
            }
        });
    }

    public  void reportDynamicEvent(Long eventId, int type){
        // All three outcomes are overridden with empty bodies, so none of
        // SimpleApiResultListener's default handling runs and the report's result is discarded.
        mRepository.reportDynamicEvent( new ReportEntity(eventId, type), new SimpleApiResultListener<BaseResp>(){

            @Override
            public void success(BaseResp baseResp) {

            }

            @Override
            public void other(String errorCode) {

            }

            @Override
            public void error(Throwable e) {

            }
        });

    }


}
