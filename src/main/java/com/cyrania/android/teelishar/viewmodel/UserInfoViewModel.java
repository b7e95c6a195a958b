/*
 * Wraps the user-account, messaging and app-update calls of UserRepository and publishes each
 * result through its own MutableLiveData field for the UI to observe. Most methods build a request
 * map or entity, pass `url` or an entity to the repository, and in the success callback may save
 * to SpUtil or update User before posting. Some state persists across launches: the token,
 * ManagerUserView, the profile JSON under "user_info" and the Wx user info. The restore methods
 * read these back at startup. login2Sys depends on a profile already being loaded into User.
 */
package com.cyrania.android.teelishar.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.cyrania.android.teelishar.TeelisharApp;
import com.cyrania.android.teelishar.base.BaseResp;
import com.cyrania.android.teelishar.base.User;
import com.cyrania.android.teelishar.listener.SimpleApiResultListener;
import com.cyrania.android.teelishar.model.BindUidAndChatIdEntity;
import com.cyrania.android.teelishar.model.LoginEntity;
import com.cyrania.android.teelishar.model.LoginNewSysEntity;
import com.cyrania.android.teelishar.model.MessageEntity;
import com.cyrania.android.teelishar.model.PageEntity;
import com.cyrania.android.teelishar.model.RegServiceEntity;
import com.cyrania.android.teelishar.model.UpdateInfoEntity;
import com.cyrania.android.teelishar.model.UploadMessageEntity;
import com.cyrania.android.teelishar.respository.UserRepository;
import com.cyrania.android.teelishar.util.CollectionUtils;
import com.cyrania.android.teelishar.util.SpUtil;
import com.cyrania.android.teelishar.util.Util;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fw315.sdk.hycontrol.model.WxUserInfo;

public class UserInfoViewModel extends BaseViewModel<UserRepository> {

    public static final String MANAGER_USER_VIEW = "ManagerUserView";
    public static final String TAG = "UserInfoViewModel";
    /**
     * Used as the SpUtil key for the saved token and as the header name given to
     * TeelisharApp.addHeaders, so the stored value and the sent header stay paired.
     */
    public static final String TOKEN = "thn";
    public String url = "https://service.example/ServiceAPI/usercenter/Manager.aspx";
    /**
     * Each LiveData is fed only by its matching request method; values arrive through postValue
     * because the repository callbacks may run off the main thread.
     */
    public MutableLiveData<LoginEntity> loginResult = new MutableLiveData<>();
    public MutableLiveData<LoginEntity> changePwdResult = new MutableLiveData<>();
    public MutableLiveData<LoginEntity> queryPersonInfo = new MutableLiveData<>();
    public MutableLiveData<List<MessageEntity>> messageResult = new MutableLiveData<>();
    public MutableLiveData<MessageEntity> redDotResult = new MutableLiveData<>();
    public MutableLiveData<LoginEntity> wxLogin = new MutableLiveData<>();
    public MutableLiveData<LoginNewSysEntity> login2Sys = new MutableLiveData<>();
    public MutableLiveData<LoginEntity> bindWxResult = new MutableLiveData<>();
    public MutableLiveData<LoginEntity> checkWxResult = new MutableLiveData<>();
    public MutableLiveData<LoginEntity> unbindWxResult = new MutableLiveData<>();
    public MutableLiveData<UpdateInfoEntity> checkResult = new MutableLiveData<>();
    public MutableLiveData<RegServiceEntity> regResult = new MutableLiveData<>();

    @Override
    protected Class<UserRepository> repositoryId() {
        return UserRepository.class;
    }

    /**
     * The success path reads loginEntity.items directly, so it expects the response to carry
     * items; the ManagerUserView value is written to SpUtil so it survives a restart.
     */
    public void login(Map<String, String> map){
        mRepository.login(url, map, new SimpleApiResultListener<LoginEntity>(){
            @Override
            public void success(LoginEntity loginEntity) {
                super.success(loginEntity);
                User user = User.get();
                user.setManagerUserView(loginEntity.items.ManagerUserView);
                SpUtil.setString(MANAGER_USER_VIEW,user.getManagerUserView());
                loginResult.postValue(loginEntity);
            }
        });
    }

    public void changePwd(Map<String, String> map){
        mRepository.changePwd(url, map, new SimpleApiResultListener<LoginEntity>(){
            @Override
            public void success(LoginEntity loginEntity) {
                super.success(loginEntity);
                changePwdResult.postValue(loginEntity);
            }
        });
    }

    /**
     * The saved JSON is what restoreLoginUserInfo parses later. A response with null items clears
     * the saved copy and posts nothing, so observers keep their previous value.
     */
    public void queryPersonInfo(Map<String, String> map){
        mRepository.queryPersonInfo(url, map, new SimpleApiResultListener<LoginEntity>(){
            @Override
            public void success(LoginEntity loginEntity) {
                super.success(loginEntity);
                if (loginEntity.items == null){
                    SpUtil.setString("user_info", null);
                    return;
                }
                SpUtil.setString("user_info", new Gson().toJson(loginEntity));
                queryPersonInfo.postValue(loginEntity);
            }
        });
    }

    /**
     * Reloads the saved token into User and request headers; with no saved token it returns early
     * and no header is added.
     */
    public void restoreUserInfo(){
        User user = User.get();
        user.getManagerUserView();
        String token = SpUtil.getString(TOKEN, null);
        if (token == null) return;
        user.setToken(token);
        Map<String, String> urlParams = new HashMap<>(1);
        urlParams.put(TOKEN, token);
        TeelisharApp.addHeaders(urlParams);
    }

    //恢复登录用户信息
    public void restoreLoginUserInfo(){

        // A null or empty string skips the restore, so User.entity stays as it was and no push
        // alias is set.
        String userInfoJson = SpUtil.getString("user_info", null);
        if (!TextUtils.isEmpty(userInfoJson)){

            LoginEntity loginEntity = new Gson().fromJson(userInfoJson, LoginEntity.class);
            if (loginEntity != null) {
                User.entity = loginEntity;
                // The alias is built as "1_" plus the user id, e.g. id 42 gives "1_42", so
                // User.entity must be assigned first.
                JPushInterface.setAlias(TeelisharApp.get(),112233, "1_"+User.userId());
            }

        }
    }

    /**
     * pageNum and pageSize are passed to PageEntity in that order. A null or empty page is not
     * posted, so observers never receive an empty list from this call.
     */
    public void queryMessageList(Long userId, int pageSize, int pageNum){
        PageEntity pageEntity = new PageEntity(pageNum, pageSize);
        mRepository.queryMessageList(userId, pageEntity, new SimpleApiResultListener<List<MessageEntity>>(){
            @Override
            public void success(List<MessageEntity> messageEntityList) {
                super.success(messageEntityList);
                if (CollectionUtils.collectionNull(messageEntityList)){
                    return;
                }
                messageResult.postValue(messageEntityList);
            }
        });
    }

    public void loginWithWx(Map<String, String> map){
        mRepository.loginWithWx(url, map, new SimpleApiResultListener<LoginEntity>(){
            @Override
            public void success(LoginEntity loginEntity) {
                super.success(loginEntity);
                // Unlike login, a response without items is dropped silently and wxLogin gets no
                // value.
                if (loginEntity.items == null){
                    return;
                }

                User user = User.get();
                user.setManagerUserView(loginEntity.items.ManagerUserView);
                SpUtil.setString(MANAGER_USER_VIEW,user.getManagerUserView());
                wxLogin.postValue(loginEntity);
            }
        });
    }

    /**
     * Both error and other are overridden with empty bodies and do not call super, so failures of
     * this query are ignored; a null entity is also not posted.
     */
    public void queryRedDot(Long userId){
        mRepository.queryRedDot(userId, new SimpleApiResultListener<MessageEntity>(){
            @Override
            public void error(Throwable throwable) {
            }

            @Override
            public void success(MessageEntity messageEntity) {
                super.success(messageEntity);
                if (messageEntity == null) return;
                redDotResult.postValue(messageEntity);
            }

            @Override
            public void other(String msg) {

            }
        });
    }

    /**
     * The request entity carries only msgId. Non-success results are ignored because other is
     * overridden with an empty body, and no LiveData is updated.
     */
    public void markReaded(String msgId){
        MessageEntity msgEntity = new MessageEntity();
        msgEntity.msgId = msgId;
        mRepository.markReaded(msgEntity, new SimpleApiResultListener<BaseResp>(){
            @Override
            public void success(BaseResp baseResp) {
                super.success(baseResp);
            }

            @Override
            public void other(String msg) {
            }
        });
    }

    /**
     * Requires that User.getUserInfo() returns a profile with non-null items, for example after
     * queryPersonInfo or restoreLoginUserInfo, since both are dereferenced before the request is
     * sent.
     */
    public void login2Sys(){
        LoginNewSysEntity entity = new LoginNewSysEntity();

        LoginEntity userInfo = User.getUserInfo();
        LoginEntity.ItemsEntity itemsEntity = userInfo.items;
        entity.nickName = userInfo.items.UserName;
        entity.phone = itemsEntity.Phone;
        entity.userId = itemsEntity.ID;
        // The extra field s is derived from the user id by encrypt, e.g. id 12 gives "db", and is
        // sent alongside the plain id.
        entity.s = encrypt(String.valueOf(itemsEntity.ID));
        mRepository.login2Sys(entity, new SimpleApiResultListener<LoginNewSysEntity>(){
            @Override
            public void success(LoginNewSysEntity loginNewSysEntity) {
                super.success(loginNewSysEntity);
                // The new token is applied in three places: the request headers, SpUtil for
                // restoreUserInfo on the next launch, and the in-memory User.
                Map<String, String> urlParams = new HashMap<>(2);
                urlParams.put(TOKEN, loginNewSysEntity.token);
                TeelisharApp.addHeaders(urlParams);
                SpUtil.setString(TOKEN, loginNewSysEntity.token);
                User.get().setToken(loginNewSysEntity.token);
                login2Sys.postValue(loginNewSysEntity);
            }
        });
    }

    public void bindWx(Map<String, String> map){
        mRepository.bindWx(url, map, new SimpleApiResultListener<LoginEntity>(){
            @Override
            public void success(LoginEntity loginEntity) {
                super.success(loginEntity);
                bindWxResult.postValue(loginEntity);
            }
        });
    }

    /**
     * The only parameter sent besides the url is the fixed action; the error and other overrides
     * just defer to the base listener.
     */
    public void checkWxbindAcct(){
        Map<String, String> map = new HashMap<>(1);
        map.put("action", "wechatusergetlist");
        mRepository.checkWxbindAcct(url, map, new SimpleApiResultListener<LoginEntity>(){
            @Override
            public void success(LoginEntity loginEntity) {
                super.success(loginEntity);
                checkWxResult.postValue(loginEntity);
            }

            @Override
            public void error(Throwable throwable) {
                super.error(throwable);
            }

            @Override
            public void other(String msg) {
                super.other(msg);
            }
        });
    }

    /**
     * A null entity means "use the locally saved Wx account": the openid comes from the
     * "wx_user_info" JSON, and if that is missing or does not parse the method returns without
     * sending anything.
     */
    public void unbind(LoginEntity.ListsItemEntity entity){

        String openid;
        if (entity == null){
            String wxUserInfoJson = SpUtil.getString("wx_user_info", null);
            if (TextUtils.isEmpty(wxUserInfoJson)) return;
            WxUserInfo wxUserInfo = new Gson().fromJson(wxUserInfoJson, WxUserInfo.class);
            if (wxUserInfo == null) return;
            openid = wxUserInfo.openid;
        }else{
            openid = entity.openid;
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "wechatuserunbind");
        map.put("openid", openid);
        mRepository.unbind(url, map, new SimpleApiResultListener<LoginEntity>(){
            @Override
            public void success(LoginEntity loginEntity) {
                super.success(loginEntity);
                // Both stored Wx keys are cleared only after the server confirms, so a failed
                // unbind leaves the local binding intact.
                SpUtil.setString("wxuserinfo_key",null);
                SpUtil.setString("wx_user_info",null);
                unbindWxResult.postValue(loginEntity);
            }
        });
    }

    /**
     * Maps each character c to its value c % 48, so digits give 0 to 9. The first value is used as
     * is; each later one is added to a running char sum and reduced mod 26. Each result is shifted
     * by 97 into the letter range, and the string is reversed. For "12": '1' gives 1, appending
     * 'b'; '2' adds 2 for a sum of 3, appending 'd'; reversed, that is "db".
     */
    public static String encrypt(String source){

        // Spaces are removed everywhere and other whitespace only at the ends, before conversion.
        char[] array = source.replaceAll(" ","").trim().toCharArray();
        StringBuilder sb = new StringBuilder();
        // sum is a char, so the additions wrap modulo 65536 rather than overflowing into a
        // negative value.
        char sum = 0;
        for (int i = 0; i < array.length; i++) {

            if (i > 0) {
                sum += array[i] % 48;
                sb.append((char) (sum % 26 + 97));
            }else{
                // The first value is not reduced mod 26, unlike every later one.
                sum = (char) (array[i] % 48);
                sb.append((char) (sum + 97));
            }

        }
        return sb.reverse().toString();
    }

    /**
     * The request carries a fixed channel value and this app's package name.
     */
    public void checkUpdate(){
        UpdateInfoEntity request = new UpdateInfoEntity();
        request.channel = 1;
        request.pkName = Util.getPackName(TeelisharApp.get());
        mRepository.checkUpdate(request, new SimpleApiResultListener<UpdateInfoEntity>(){
            @Override
            public void success(UpdateInfoEntity updateInfoEntity) {
                super.success(updateInfoEntity);
                checkResult.postValue(updateInfoEntity);
            }

            // A non-success result posts null, so observers of checkResult must treat null as "no
            // update information".
            @Override
            public void other(String msg) {
                checkResult.postValue(null);
            }
        });
    }

    public void reg2Service(String userName){
        RegServiceEntity entity = new RegServiceEntity();
        entity.userName = userName;
        mRepository.reg2Service(entity, new SimpleApiResultListener<RegServiceEntity>(){
            @Override
            public void success(RegServiceEntity regEntity) {
                super.success(regEntity);
                regResult.postValue(regEntity);
            }

            // As with checkUpdate, null on regResult signals that registration did not succeed.
            @Override
            public void other(String msg) {
                regResult.postValue(null);
            }
        });
    }

    /**
     * Builds one ChatListBean per message in list order; an empty list still sends a request, with
     * an empty chatList. Non-success results are ignored by the empty other override.
     */
    public void uploadMessage(List<Message> messages){
        UploadMessageEntity entity = new UploadMessageEntity();
        List<UploadMessageEntity.ChatListBean> chatList = entity.chatList = new ArrayList<>();
        for (Message message : messages){
            UploadMessageEntity.ChatListBean listBean = new UploadMessageEntity.ChatListBean();
            listBean.msg = body2String(message.body());
            listBean.msgId = message.messageId();
            listBean.msgTime = message.messageTime();
            listBean.recive = message.to();
            listBean.send = message.from();
            listBean.type = type2Value(message.getType());
            chatList.add(listBean);
        }
        mRepository.uploadMessage(entity, new SimpleApiResultListener<BaseResp>(){
            @Override
            public void other(String msg) {
            }
        });
    }
    /**
     * A text body produces a "txt" property. Any EMFileMessageBody, including subclasses, gives
     * its file name and remote URL; a location gives address and coordinates; a command gives its
     * action. Any other body type yields "{}".
     */
    private String body2String(EMMessageBody body){
        JsonObject jsonObject = new JsonObject();
        if (body instanceof EMTextMessageBody){
            jsonObject.addProperty("txt", ((EMTextMessageBody)body).getMessage());
        }else if (body instanceof EMFileMessageBody){
            EMFileMessageBody messageBody = (EMFileMessageBody) body;
            jsonObject.addProperty("fileName", messageBody.getFileName());
            jsonObject.addProperty("remoteUrl", messageBody.getRemoteUrl());
        }else if (body instanceof EMLocationMessageBody){
            EMLocationMessageBody bodyLocation = (EMLocationMessageBody) body;
            jsonObject.addProperty("address", bodyLocation.getAddress());
            jsonObject.addProperty("latitude", bodyLocation.getLatitude());
            jsonObject.addProperty("longitude", bodyLocation.getLongitude());
        }else if (body instanceof EMCmdMessageBody){
            jsonObject.addProperty("cmd", ((EMCmdMessageBody) body).action());
        }
        return jsonObject.toString();
    }

    /**
     * Converts the message type to the number sent as type. Types not listed fall back to 1, the
     * same value as TXT, so the server cannot tell them apart from text.
     */
    private int type2Value(Message.Type type){
        switch (type){
            case TXT:
                return 1;
            case IMAGE:
                return 2;
            case VIDEO:
                return 3;
            case LOCATION:
                return 4;
            case VOICE:
                return 5;
            case FILE:
                return 6;
            case CMD:
                return 7;
            default:
                return 1;
        }
    }

    /**
     * No listener is passed, so the outcome of this binding is not reported to any LiveData.
     */
    public void bindUidAndChatId(String uid){
        BindUidAndChatIdEntity entity = new BindUidAndChatIdEntity();
        entity.csUid = uid;
        mRepository.bindUidAndChatId(entity);
    }
}
