/*
 * Retrofit interface with two POST calls: one lists every product category, and one searches
 * products by a fuzzy keyword carried in a GoodsListEntity body. Each returns an Observable of
 * HttpResult.
 */
package com.cyrania.android.teelishar.api;

import com.cyrania.android.teelishar.model.GoodsListEntity;
import com.cyrania.android.teelishar.model.SearchEntity;
import com.cyrania.android.teelishar.net.HttpResult;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface GoodsApi {


  /**
   * 获取所有品类.
   * @return 商品列表
   */
  @POST("/product/classify")
  Observable<HttpResult<List<GoodsListEntity>>> queryAllGoods();

  /**
   * 搜索商品.
   * @param queryItem 模糊搜索关键词
   * @return 搜索结果.
   */
  @POST("/search/byKey")
  Observable<HttpResult<SearchEntity>> searchAllGoods(@Body GoodsListEntity queryItem);

}
