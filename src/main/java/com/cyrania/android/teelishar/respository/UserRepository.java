/*
 * Routes account, messaging, update and registration requests from UserApi to BaseRepository's
 * request helpers. Every call taking a url and a form map uses requestApiOldSysLoading. Calls
 * built from entity objects use requestApiLoading or requestApi. bindUidAndChatId sends its
 * request and discards every outcome. createHttpDataSource has to run first, so that mPostApi is
 * not null.
 */
package com.cyrania.android.teelishar.respository;

import com.cyrania.android.teelishar.api.UserApi;
import com.cyrania.android.teelishar.base.BaseResp;
import com.cyrania.android.teelishar.listener.SimpleApiResultListener;
import com.cyrania.android.teelishar.model.BindUidAndChatIdEntity;
import com.cyrania.android.teelishar.model.LoginEntity;
import com.cyrania.android.teelishar.model.LoginNewSysEntity;
import com.cyrania.android.teelishar.model.MessageEntity;
import com.cyrania.android.teelishar.model.PageEntity;
import com.cyrania.android.teelishar.model.RegServiceEntity;
import com.cyrania.android.teelishar.model.UpdateInfoEntity;
import com.cyrania.android.teelishar.model.UploadMessageEntity;
import com.cyrania.android.teelishar.respository.base.BaseRepository;
import com.cyrania.android.teelishar.respository.base.NetWorkRepository;

import java.util.List;
import java.util.Map;

public class UserRepository extends BaseRepository implements NetWorkRepository<UserApi> {
    private UserApi mPostApi;

    @Override
    public UserApi createHttpDataSource() {
        // Returns the cached API, creating it on the first call.
        return mPostApi == null ? mPostApi = createPostApi(UserApi.class) : mPostApi;

    }

    /**
     * url is passed through to the API together with the form map.
     */
    public void login(String url, Map<String, String> map,SimpleApiResultListener<LoginEntity> listener) {
        requestApiOldSysLoading(mPostApi.login(url,map), listener);
    }

    /**
     * Same url-plus-form-map shape as login, and the same old-system helper.
     */
    public void changePwd(String url, Map<String, String> map,SimpleApiResultListener<LoginEntity> listener) {
        requestApiOldSysLoading(mPostApi.changePwd(url,map),listener);
    }

    /**
     * From here on, requests built from entity objects go through requestApiLoading or requestApi
     * instead of the old-system helper.
     */
    public void queryMessageList(Long userId, PageEntity mPageEntity,SimpleApiResultListener<List<MessageEntity>>listener) {
        requestApiLoading(mPostApi.queryMessageList(userId,mPageEntity), listener);
    }

    public void queryPersonInfo(String url, Map<String, String> map, SimpleApiResultListener<LoginEntity> listener) {
        requestApiOldSysLoading(mPostApi.queryPersonInfo(url,map), listener);
    }

    public void loginWithWx(String url, Map<String, String> map, SimpleApiResultListener<LoginEntity> listener) {
        requestApiOldSysLoading(mPostApi.loginWithWx(url,map),listener);
    }

    /**
     * queryRedDot, markReaded, uploadMessage and bindUidAndChatId use requestApi; the other
     * entity-based calls use requestApiLoading.
     */
    public void queryRedDot(Long userId, SimpleApiResultListener<MessageEntity> apiResultListener) {
        requestApi(mPostApi.queryRedDot(userId),apiResultListener);
    }

    public void markReaded(MessageEntity messageEntity, SimpleApiResultListener<BaseResp> resultListener) {
        requestApi(mPostApi.markReaded(messageEntity), resultListener);
    }

    public void login2Sys(LoginNewSysEntity loginNewSysEntity, SimpleApiResultListener<LoginNewSysEntity> resultListener) {
        requestApiLoading(mPostApi.login2Sys(loginNewSysEntity), resultListener);
    }

    /**
     * bindWx, checkWxbindAcct and unbind take the same url and form map as login and share
     * requestApiOldSysLoading.
     */
    public void bindWx(String url, Map<String, String> map, SimpleApiResultListener<LoginEntity> simpleApiResultListener) {
        requestApiOldSysLoading(mPostApi.bindWx(url,map), simpleApiResultListener);
    }

    public void checkWxbindAcct(String url, Map<String, String> map, SimpleApiResultListener<LoginEntity> simpleApiResultListener) {
        requestApiOldSysLoading(mPostApi.checkWxbindAcct(url,map), simpleApiResultListener);
    }

    public void unbind(String url, Map<String, String> map, SimpleApiResultListener<LoginEntity> simpleApiResultListener) {
        requestApiOldSysLoading(mPostApi.unbind(url,map), simpleApiResultListener);
    }

    public void checkUpdate(UpdateInfoEntity updateInfoEntity, SimpleApiResultListener<UpdateInfoEntity> resultListener) {
        requestApiLoading(mPostApi.checkUpdate(updateInfoEntity), resultListener);
    }

    public void reg2Service(RegServiceEntity regServiceEntity, SimpleApiResultListener<RegServiceEntity> resultListener) {
        requestApiLoading(mPostApi.reg2Service(regServiceEntity),resultListener);
    }

    public void uploadMessage(UploadMessageEntity uploadMessageEntity, SimpleApiResultListener<BaseResp> simpleApiResultListener) {
        requestApi(mPostApi.uploadMessage(uploadMessageEntity), simpleApiResultListener);
    }

    /**
     * Takes no listener: the anonymous SimpleApiResultListener has empty success, error and other
     * callbacks, so the caller learns nothing of the result or of a failure.
     */
    public void bindUidAndChatId(BindUidAndChatIdEntity bindUidAndChatIdEntity) {
        requestApi(mPostApi.bindUidAndChatId(bindUidAndChatIdEntity), new SimpleApiResultListener<BaseResp>() {
            @Override
            public void success(BaseResp data) {

            }

            @Override
            public void error(Throwable throwable) {

            }

            @Override
            public void other(String message) {

            }
        });
    }

}
