package com.cyrania.android.teelishar.api;

import com.cyrania.android.teelishar.base.BaseResp;
import com.cyrania.android.teelishar.model.BindUidAndChatIdEntity;
import com.cyrania.android.teelishar.model.LoginEntity;
import com.cyrania.android.teelishar.model.LoginNewSysEntity;
import com.cyrania.android.teelishar.model.MessageEntity;
import com.cyrania.android.teelishar.model.PageEntity;
import com.cyrania.android.teelishar.model.RegServiceEntity;
import com.cyrania.android.teelishar.model.UpdateInfoEntity;
import com.cyrania.android.teelishar.model.UploadMessageEntity;
import com.cyrania.android.teelishar.net.HttpResult;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 账号相关的信息
 **/
public interface UserApi {

  /**
   * 用户登录接口.
   *
   * @param fields        key, value
   * @param finalloginUrl .
   * @return 登录
   */
  @FormUrlEncoded
  @POST
  Observable<LoginEntity> login(@Url String finalloginUrl, @FieldMap Map<String, String> fields);


  /**
   * 修改密码.
   *
   * @param formUrl .
   * @param fields  . .
   * @return .
   */
  @FormUrlEncoded
  @POST
  Observable<LoginEntity> changePwd(@Url String formUrl, @FieldMap Map<String, String> fields);

  /**
   * 查询个人信息.
   *
   * @param fields        key, value
   * @param finalloginUrl .
   * @return 个人信息
   */
  @FormUrlEncoded
  @POST
  Observable<LoginEntity> queryPersonInfo(@Url String finalloginUrl, @FieldMap Map<String, String> fields);

  /**
   * 检查检查绑定微信的开发者账号是不是自己本身的账号.
   *
   * @param url    .
   * @param fields .
   * @return .
   */
  @FormUrlEncoded
  @POST
  Observable<LoginEntity> checkWxbindAcct(@Url String url, @FieldMap Map<String, String> fields);

  /**
   * 绑定微信接口.
   *
   * @param fields        key, value
   * @param finalloginUrl .
   * @return 绑定结果
   */
  @FormUrlEncoded
  @POST
  Observable<LoginEntity> bindWx(@Url String finalloginUrl, @FieldMap Map<String, String> fields);


  /**
   * 解绑微信接口.
   *
   * @param finalloginUrl .
   * @param fields        .
   * @return .
   */
  @FormUrlEncoded
  @POST
  Observable<LoginEntity> unbind(@Url String finalloginUrl, @FieldMap Map<String, String> fields);

  /**
   * 微信登录.
   *
   * @param finalloginUrl 地址
   * @param fields        field
   * @return 任意
   */
  @FormUrlEncoded
  @POST
  Observable<LoginEntity> loginWithWx(@Url String finalloginUrl, @FieldMap Map<String, String> fields);


  /**
   * 检测软件更新.
   *
   * @param info 检测软件更新需要上传额外的数据.
   * @return 软件更新信息.
   */
  @POST("/system/update/info")
  Observable<HttpResult<UpdateInfoEntity>> checkUpdate(@Body UpdateInfoEntity info);


  /**
   * 上传聊天相关的信息.
   *
   * @param uploadMessage 上传内容，实体类
   * @return HttpResult
   */
  @POST("/custservice/chat/upload")
  Observable<HttpResult<BaseResp>> uploadMessage(@Body UploadMessageEntity uploadMessage);

  /**
   * 注册客服.
   *
   * @param regEntity 入参
   * @return 出参
   */
  @POST("/custservice/reg")
  Observable<HttpResult<RegServiceEntity>> reg2Service(@Body RegServiceEntity regEntity);

  /**
   * 登录系统.
   *
   * @param info 入参
   * @return 出参
   */
  @POST("/user/login")
  Observable<HttpResult<LoginNewSysEntity>> login2Sys(@Body LoginNewSysEntity info);

  /**
   * 绑定用户Id与客服账号.
   *
   * @param info 入参
   * @return 出参
   */
  @POST("/custservice/account/bind")
  Observable<HttpResult<BaseResp>> bindUidAndChatId(@Body BindUidAndChatIdEntity info);

  /**
   * 查询消息列表.
   *
   * @param userId 用户Id
   * @param page 分页
   * @return 列表
   */
  @POST("/message/list")
  Observable<HttpResult<List<MessageEntity>>> queryMessageList(@Query("userId") Long userId, @Body PageEntity page);

  /**
   * 查询消息红点数.
   *
   * @param userId id
   * @return 出参
   */
  @POST("/message/unread")
  Observable<HttpResult<MessageEntity>> queryRedDot(@Query("userId") Long userId);

  /**
   * 消息已读.
   *
   * @param info 入参
   * @return 出参
   */
  @POST("/message/deal")
  Observable<HttpResult<BaseResp>> markReaded(@Body MessageEntity info);
}
