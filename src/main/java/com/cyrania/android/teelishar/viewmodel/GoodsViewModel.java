/*
 * Goods screen state: searchGoods and queryAllGoods each call GoodsRepository and post the
 * successful result to the LiveData field of the same name. postValue is used, so results may
 * arrive on any thread; a failed call leaves the field's previous value in place.
 */
package com.cyrania.android.teelishar.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.cyrania.android.teelishar.listener.SimpleApiResultListener;
import com.cyrania.android.teelishar.model.GoodsListEntity;
import com.cyrania.android.teelishar.model.SearchEntity;
import com.cyrania.android.teelishar.respository.GoodsRepository;

import java.util.List;

public class GoodsViewModel extends BaseViewModel<GoodsRepository> {
    public MutableLiveData<SearchEntity> searchGoods = new MutableLiveData<>();
    public MutableLiveData<List<GoodsListEntity>> queryAllGoods = new MutableLiveData<>();
    @Override
    protected Class<GoodsRepository> repositoryId() {
        return GoodsRepository.class;
    }

    public void searchGoods(String name) {
        GoodsListEntity params = new GoodsListEntity();
        params.name = name;
        // Search always asks for the first page of 20 matches, so any result beyond those 20
        // cannot be reached from here.
        params.pageNum = 1;
        params.pageSize = 20;
        mRepository.searchAllGoods(params, new SimpleApiResultListener<SearchEntity>() {
            @Override
            public void success(SearchEntity searchEntity) {
                super.success(searchEntity);
                searchGoods.postValue(searchEntity);
            }
        });
    }


    public void queryAllGoods(){
        mRepository.queryAllGoods(new SimpleApiResultListener<List<GoodsListEntity>>(){
            @Override
            public void success(List<GoodsListEntity> list) {
                super.success(list);
                queryAllGoods.postValue(list);
            }
        });

    }
}
