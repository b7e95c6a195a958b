package com.cyrania.android.teelishar.api;

import com.cyrania.android.teelishar.base.BaseResp;
import com.cyrania.android.teelishar.model.CollectionListEntity;
import com.cyrania.android.teelishar.model.FileEntity;
import com.cyrania.android.teelishar.model.MessageEntity;
import com.cyrania.android.teelishar.net.HttpResult;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 文章相关api
 **/
public interface ArticleApi {

  /**
   * 收藏.
   *
   * @param entity 入参
   * @return 出参
   */
  @POST("/collect/deal")
  Observable<HttpResult<BaseResp>> collectArticle(@Body MessageEntity entity, @Query("userId") Long userId);

  /**
   * 查询收藏结果.
   *
   * @param entity 入参
   * @return 出参
   */
  @POST("/collect/query")
  Observable<HttpResult<CollectionListEntity>> queryCollectResult(@Body CollectionListEntity entity, @Query("userId") Long userId);

  /**
   * 查询分享地址相关.
   *
   * @param info 入参
   * @return 出参
   */
  @POST("/share/info")
  Observable<HttpResult<MessageEntity>> queryShareInfo(@Body MessageEntity info);

  /**
   * 评论.
   *
   * @param userId 用户Id
   * @param info  入参
   * @return 出参
   */
  @POST("/post/comment")
  Observable<HttpResult<BaseResp>> comment(@Query("userId") Long userId, @Body MessageEntity info);

  /**
   * 查询文件列表.
   *
   * @param info 入参
   * @return 列表
   */
  @POST("/post/file/list")
  Observable<HttpResult<List<FileEntity>>> queryFileList(@Body MessageEntity info);

}
