package com.cyrania.android.teelishar.api;

import com.cyrania.android.teelishar.base.BaseResp;
import com.cyrania.android.teelishar.model.BannerItemListEntity;
import com.cyrania.android.teelishar.model.CollectionListEntity;
import com.cyrania.android.teelishar.model.CommEntity;
import com.cyrania.android.teelishar.model.ConfigEntity;
import com.cyrania.android.teelishar.model.DynamicEntity;
import com.cyrania.android.teelishar.model.NoticeItemListEntity;
import com.cyrania.android.teelishar.model.ReportEntity;
import com.cyrania.android.teelishar.model.SiftItemListEntity;
import com.cyrania.android.teelishar.net.HttpResult;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 首页相关的api配置
 **/
public interface HomePageApi {

  /**
   * 查询banner列表.
   *
   * @return 结果
   */
  @POST("/banner/list")
  Observable<HttpResult<List<BannerItemListEntity>>> queryBanners();

  /**
   * 查询推荐.
   *
   * @param siftItem 类型
   * @return 推荐列表
   */
  @POST("/publish/history")
  Observable<HttpResult<List<SiftItemListEntity>>> queryRecmd(@Body NoticeItemListEntity siftItem);

  /**
   * 查询公告列表.
   *
   * @return 列表结果
   */
  @POST("/notice/list")
  Observable<HttpResult<List<NoticeItemListEntity>>> queryNotices(@Body NoticeItemListEntity page);

  /**
   * 控制配置.
   *
   * @return 配置
   */
  @POST("/system/config")
  Observable<HttpResult<List<ConfigEntity>>> queryConfig();


  /**
   * 发布会查询.
   *
   * @return 发布选项
   */
  @POST("/publish/sift")
  Observable<HttpResult<List<SiftItemListEntity>>> querySift();

  /**
   * 查询收藏列表.
   *
   * @param page 入参
   * @return 列表
   */
  @POST("/collect/list")
  Observable<HttpResult<List<CollectionListEntity>>> queryCollectList(@Body CommEntity page);

  /**
   * 查询动态列表.
   *
   * @param page 入参
   * @return 动态列表
   */
  @POST("/dynamic/list")
  Observable<HttpResult<DynamicEntity>> queryDynamicList(@Body CommEntity page);

  /**
   * 上报动态事件.
   *
   * @param info .
   * @return 上报结果
   */
  @POST("/dynamic/report")
  Observable<HttpResult<BaseResp>> reportDynamicEvent(@Body ReportEntity info);
}
