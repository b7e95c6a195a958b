/*
 * Builds the account screen and handles taps on its rows. onViewCreated checks User's manager-user
 * view to decide whether the user is a visitor, lays out rows through UIHelper and passes the
 * visitor flag to each signed-in-only row. For signed-in users, onActivityCreated and onResume
 * register LiveData observers on UserInfoViewModel and then request profile, red-dot and
 * bind-state data for the header and the bind row. Binding runs as a chain: bindWx sends a WeChat
 * SDK auth request, WxCodeReciver takes the code from a local broadcast and exchanges it for a
 * token, and getUserInfo stores the profile and asks the view model to bind. The two local
 * receivers registered here are unregistered in onDestroy, and checkUpdate passes newer builds to
 * DownloadService.
 */
package com.cyrania.android.teelishar.ui.comm.fragment;

import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ServiceCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyrania.android.teelishar.R;
import com.cyrania.android.teelishar.TeelisharApp;
import com.cyrania.android.teelishar.base.GlobalActivityManager;
import com.cyrania.android.teelishar.base.User;
import com.cyrania.android.teelishar.base.fragment.BaseTopbarFragment;
import com.cyrania.android.teelishar.imageloader.LoadImageHelper;
import com.cyrania.android.teelishar.model.FileEntity;
import com.cyrania.android.teelishar.model.LoginEntity;
import com.cyrania.android.teelishar.service.DownloadService;
import com.cyrania.android.teelishar.ui.activities.CollectionsActivity;
import com.cyrania.android.teelishar.ui.activities.MessageActivity;
import com.cyrania.android.teelishar.ui.activities.SimpleWebViewActivity;
import com.cyrania.android.teelishar.ui.comm.activity.ChangePwdActivity;
import com.cyrania.android.teelishar.ui.login.LoginActivity;
import com.cyrania.android.teelishar.util.CollectionUtils;
import com.cyrania.android.teelishar.util.JsonUtil;
import com.cyrania.android.teelishar.util.OldSysHelper;
import com.cyrania.android.teelishar.util.SpUtil;
import com.cyrania.android.teelishar.util.ToastUtils;
import com.cyrania.android.teelishar.util.UIHelper;
import com.cyrania.android.teelishar.util.Util;
import com.cyrania.android.teelishar.viewmodel.UserInfoViewModel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hyphenate.chat.ChatClient;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fw315.sdk.hycontrol.config.SharedPreferencesUtils;
import net.fw315.sdk.hycontrol.model.WxAccessToken;
import net.fw315.sdk.hycontrol.model.WxUserInfo;
import net.fw315.sdk.hycontrol.net.Network;

import org.apache.cordova.wechat.WeChat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is passed as the click listener for every row, so onClick below is the single
 * dispatch point, and ids it does not match go to the base class.
 */
public class MineFragment extends BaseTopbarFragment<UserInfoViewModel> {

    /**
     * Looked up only for signed-in users, so it stays null for visitors; the red-dot observer that
     * uses it is registered only on the same path.
     */
    private View mRedPointView;
    private QMUIRadiusImageView mIcon;
    private TextView mNickName;
    private TextView mAccName;
    /**
     * Set once in onViewCreated; onActivityCreated and onResume return early on it, so visitors
     * never register observers or query the view model.
     */
    private boolean mIsVisitor;
    /**
     * Label of the bind row. The bind-check and bind observers switch it to the unbind text, and
     * the unbind observer switches it back.
     */
    private TextView mBindWxTv;
    /**
     * Created on the first newer version and then reused, so later checks show the version name
     * and intro text set when it was first built.
     */
    private Dialog mDialog;
    /**
     * Stays null until binding starts, because registHandler creates it lazily; onDestroy skips it
     * when null.
     */
    private WxCodeReciver mReciver;
    private UserAvatarChangeRevicer mAvatarReciver;
    /**
     * The unbind confirmation dialog, built on the first unbind tap and shown again on later taps.
     */
    private QMUIDialog mShow;
    /**
     * First entry returned by the bind check and passed to the unbind call; it stays null if the
     * check returned an empty or null list.
     */
    private LoginEntity.ListsItemEntity mWxInfos;

    /**
     * Arguments bundle is empty; the fragment reads its state from User and the view model
     * instead.
     */
    public static MineFragment newInstance() {
        Bundle args = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // TextUtils.isEmpty is true for both null and "", so a missing manager-user view also
        // makes the user a visitor.
        mIsVisitor = TextUtils.isEmpty(User.get().getManagerUserView());
        mIcon = v.findViewById(R.id.icon);
        mNickName = v.findViewById(R.id.nick_name);
        // Visitors get the larger sp_20 size because the field shows the login prompt instead of a
        // name.
        mNickName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(mIsVisitor ? R.dimen.sp_20 : R.dimen.normal_ts));
        if (mIsVisitor) {
            mNickName.setText(R.string.please_login);
        }
        // Only visitors can tap the header, which opens login; signed-in users get a null
        // listener.
        v.findViewById(R.id.avatar_root_view).setOnClickListener(mIsVisitor ? this : null);
        mAccName = v.findViewById(R.id.acc_name);
        // Sizes the spacer view to the status bar height so the header starts below it.
        v.findViewById(R.id.window).getLayoutParams().height = UIHelper.getStatusBarHeight(getActivity());
        // All children of the back button's parent are removed, so no top-bar buttons appear on
        // this tab.
        ViewGroup btns = (ViewGroup) v.findViewById(R.id.btn_back).getParent();
        btns.removeAllViews();
        // The scan and blacklist rows, and the two agreement rows further down, skip opsView and
        // appear for visitors as well.
        UIHelper.setItem(v, R.id.query_anti_counterfeiting_code_layout, R.mipmap.mine_scan, R.string.mine_scan, this);
        UIHelper.setItem(v, R.id.black_list_layout, R.mipmap.mine_blacklist, R.string.mine_black_list, this);
        // Each of these rows is passed to opsView with !mIsVisitor, so it follows the visitor flag
        // like the header's extra views.
        UIHelper.opsView(UIHelper.setItem(v, R.id.scan_to_deliver_layout, R.mipmap.mine_ship, R.string.mine_ship, this), !mIsVisitor);
        UIHelper.opsView(UIHelper.setItem(v, R.id.scan_records_layout, R.mipmap.mine_record, R.string.mine_records, this), !mIsVisitor);
        UIHelper.opsView(UIHelper.setItem(v, R.id.distributor_list_layout, R.mipmap.mine_list, R.string.mine_list, this), !mIsVisitor);
        UIHelper.opsView(UIHelper.setItem(v, R.id.mine_invitation, R.mipmap.mine_interviews, R.string.mine_invitatio, this), !mIsVisitor);
        UIHelper.opsView(UIHelper.setItem(v, R.id.person, R.mipmap.mine_personal, R.string.person_info, this), !mIsVisitor);
        UIHelper.opsView(UIHelper.setItem(v, R.id.report_layout, R.mipmap.mine_report, R.string.mine_reports, this), !mIsVisitor);
        UIHelper.opsView(UIHelper.setItem(v, R.id.collections_layout, R.mipmap.mine_colletion, R.string.mine_collect, this),!mIsVisitor);
        UIHelper.opsView(UIHelper.setItem(v, R.id.clear_cache_layout, R.mipmap.mine_clear_cache, R.string.mine_clear_cache, this),!mIsVisitor);
        UIHelper.opsView(UIHelper.setItem(v, R.id.check_update_layout, R.mipmap.mine_check, R.string.mine_check_update, this),!mIsVisitor);
        UIHelper.opsView(UIHelper.setItem(v, R.id.change_pwd_layout, R.mipmap.mine_change_password, R.string.mine_change_pwd, this),!mIsVisitor);
        View bindWx = UIHelper.setItem(v, R.id.bind_wx, R.mipmap.mine_wechat, R.string.mine_bind_wx, this);
        // Keeps the bind row's key text view so the observers can change its label in place.
        mBindWxTv = bindWx.findViewById(R.id.key);
        UIHelper.opsView(bindWx, !mIsVisitor);
        UIHelper.setItem(v, R.id.agreement_person, R.mipmap.mine_protocol, R.string.agreetment_person, this);
        UIHelper.setItem(v, R.id.agreement_private, R.mipmap.mine_privacy, R.string.agreetment_private, this);
        // Icon 0 because the logout row is restyled below as a centred, primary-coloured text with
        // no icon or arrow.
        View lgout = UIHelper.setItem(v, R.id.logout_item, 0, R.string.logout_hint, this);
        UIHelper.opsView(lgout, !mIsVisitor);
        TextView logoutTv = lgout.findViewById(R.id.key);
        logoutTv.setTextColor(getResources().getColor(R.color.colorPrimary));
        logoutTv.setGravity(Gravity.CENTER);
        lgout.findViewById(R.id.arrow).setVisibility(View.GONE);
        lgout.findViewById(R.id.icon).setVisibility(View.GONE);
        View holder = v.findViewById(R.id.holder);
        View holder1 = v.findViewById(R.id.holder1);
        UIHelper.opsView(holder, !mIsVisitor);
        UIHelper.opsView(holder1, !mIsVisitor);
        // Visitors stop here, so the red point is never looked up and the warrant, messages and
        // storehouse views never get a listener.
        if (mIsVisitor) {
            return;
        }
        mRedPointView = v.findViewById(R.id.red_point);
        v.findViewById(R.id.warrant).setOnClickListener(this);
        v.findViewById(R.id.messages).setOnClickListener(this);
        v.findViewById(R.id.person).setOnClickListener(this);
        v.findViewById(R.id.storehouse_item).setOnClickListener(this);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.about_me;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mIsVisitor) {
            return;
        }
        // Observers are registered before queryPersonInfo is called, so the reply posted to the
        // LiveData reaches them.
        viewModel.queryPersonInfo.observe(this, person -> {
            LoginEntity.ItemsEntity items = person.items;
            LoadImageHelper.loadAvatar(getActivity(), mIcon, items.HeadUrl, R.mipmap.ic_launcher);
            mNickName.setText(items.Name);
            mAccName.setText(items.UserName);
        });
        // The dot shows only when postNum is non-null and above zero; for example, null or 0 hides
        // it and 3 shows it.
        viewModel.redDotResult.observe(this, redDot -> UIHelper.opsView(mRedPointView, redDot.postNum != null && redDot.postNum > 0));
        // Capacity 1 because the request carries only the single action entry.
        Map<String, String> map = new HashMap<>(1);
        map.put("action", "checkmanagerlogin");
        viewModel.queryPersonInfo(map);

        // Listens for the updateAvatar local broadcast so an avatar changed elsewhere refreshes
        // the header; onDestroy unregisters it.
        mAvatarReciver = new UserAvatarChangeRevicer();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("updateAvatar");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mAvatarReciver,intentFilter);
        checkWxbindAcct();
    }

    private class UserAvatarChangeRevicer extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The extraData extra carries a JSON string, and the avatar URL is read from the key
            // UpdateHaed exactly as spelled.
            String extra = intent.getStringExtra("extraData");
            JsonObject json = JsonUtil.parseJson(extra).getAsJsonObject();
            if (json == null) {
                return;
            }
            // With the default null, a missing key still reaches loadAvatar, along with the
            // launcher icon as the fallback image.
            String avatarUrl = JsonUtil.getString(json, "UpdateHaed", null);
            LoadImageHelper.loadAvatar(getActivity(), mIcon, avatarUrl, R.mipmap.ic_launcher);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mIsVisitor) {
            return;
        }
        // The red-dot count is queried again every time the fragment resumes, not only once at
        // creation.
        viewModel.queryRedDot(User.userId());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Either receiver can be null: the avatar receiver is never created for visitors, and the
        // code receiver only after a bind attempt.
        if(mReciver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReciver);
        }
        if(mAvatarReciver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mAvatarReciver);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agreement_person:
                // Both agreement pages load from HTML files bundled in the app's assets.
                startActivity(SimpleWebViewActivity.start(getActivity(), getResources().getString(R.string.agreetment_person), "file:////android_asset/user_agreement.html"));
                break;
            case R.id.agreement_private:
                startActivity(SimpleWebViewActivity.start(getActivity(), getResources().getString(R.string.agreetment_private), "file:////android_asset/privacy_agreement.html"));
                break;
            case R.id.avatar_root_view:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case R.id.logout_item:
                // Logs out of the chat client, resets User and clears the tracked activities
                // before starting login. NEW_TASK is added so the login screen starts in a new
                // task after the stack is cleared.
                ChatClient.getInstance().logout(true, null);
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                User.get().reset();
                GlobalActivityManager.clear();
                startActivity(intent);
                break;
            case R.id.change_pwd_layout:
                startActivity(new Intent(getActivity(), ChangePwdActivity.class));
                break;
            case R.id.collections_layout:
                startActivity(new Intent(getActivity(), CollectionsActivity.class));
                break;
            case R.id.clear_cache_layout:
                // deleteFile removes files only, so the folders under the store root are left in
                // place, empty.
                deleteFile(new File(Util.getRootStoreFilePath()));
                ToastUtils.showToast(getActivity(),"清除成功！");
                break;
            case R.id.check_update_layout:
                checkUpdate();
                break;
            // The invitation row is shown to signed-in users, but tapping it does nothing.
            case R.id.mine_invitation:
                break;
            case R.id.person:
                OldSysHelper.showPage(getActivity(), "a/Manager/MyInfo.aspx");
                break;
            case R.id.messages:
                startActivity(new Intent(getActivity(), MessageActivity.class));
                break;
            case R.id.warrant:
                OldSysHelper.showPage(getActivity(), "a/Manager/WeixinAgentList.aspx");
                break;
            case R.id.storehouse_item:
                // Unlike the other pages, this one passes the extra true flag and a path with a
                // leading slash.
                OldSysHelper.showPage(getActivity(), true, "/a/Manager/Default.aspx?bid=3");
                break;
            case R.id.bind_wx:
                // Bind or unbind is chosen from the wx_user_info preference saved by getUserInfo,
                // not from mWxInfos; a missing or empty value starts a new bind.
                String userInfo = SpUtil.getString("wx_user_info", null);
                if (TextUtils.isEmpty(userInfo)) {
                    bindWx();
                } else {
                    makesureUnbind();
                }
                break;
            case R.id.scan_to_deliver_layout:
                OldSysHelper.showPage(getActivity(), "a/Manager/SendGoods.aspx");
                break;
            case R.id.scan_records_layout:
                OldSysHelper.showPage(getActivity(), "a/Manager/SendGoodsRecord.aspx");
                break;
            case R.id.distributor_list_layout:
                OldSysHelper.showPage(getActivity(), "a/Manager/CustomerGetBrandLevel.aspx");
                break;
            case R.id.report_layout:
                OldSysHelper.showPage(getActivity(), "a/Manager/report/");
                break;
            case R.id.query_anti_counterfeiting_code_layout:
                OldSysHelper.showPage(getActivity(), "a/query.aspx");
                break;
            case R.id.black_list_layout:
                OldSysHelper.showPage(getActivity(), "a/TaobaoFake.aspx");
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * 递归删除目录下的文件
     */
    public void deleteFile(File file) {
        // Walks depth first; a path that does not exist does nothing, and directories are recursed
        // into but not deleted.
        if (file.exists()) { // 判断文件是否存在
            if (file.isDirectory()) { // 如果它是一个目录
                File[] files = file.listFiles(); // 声明目录下所有的文件 files[];
                for (File f : files) {
                    deleteFile(f);
                }
            } else {
                file.delete(); // 删除文件
            }
        }
    }

    /**
     * Starts the download service through the app before checking. Every outcome that ends without
     * a download calls stopForeground with STOP_FOREGROUND_REMOVE on the service returned by
     * getDownloadService.
     */
    private void checkUpdate() {
        TeelisharApp.getTeelisharApp().startDownLoadSerivce();
        //只注册一次观察者，再次检查时沿用
        if (!viewModel.checkResult.hasObservers()) viewModel.checkResult.observe(this, entity -> {
            // A null entity means the check returned no update information.
            if (entity == null) {
                ToastUtils.showToast(getActivity(), "已经是最新版本了");
                ServiceCompat.stopForeground(TeelisharApp.getTeelisharApp().getDownloadService(), Service.STOP_FOREGROUND_REMOVE);
                return;
            }

            String version = entity.versionName;
            // Only equality is tested; for example, an installed versionCode of 12 against 12 ends
            // here, while 12 against 13 or 11 goes on to the dialog.
            if (Util.getVersionCode(getActivity()) == entity.versionCode) {
                ToastUtils.showToast(getActivity(), "已经是最新版本了");
                ServiceCompat.stopForeground(TeelisharApp.getTeelisharApp().getDownloadService(), Service.STOP_FOREGROUND_REMOVE);
                return;
            }
            // Built once; the button listener captures the version and entity from this first
            // build.
            if (mDialog == null) {
                mDialog = new Dialog(getActivity());
                mDialog.setContentView(R.layout.download_layout);
                mDialog.setCancelable(true);
                mDialog.setCanceledOnTouchOutside(true);
                Window window = mDialog.getWindow();
                // MATCH_PARENT width and a null background let the layout draw a full-width sheet.
                WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(lp);
                window.setBackgroundDrawable(null);
                View rootView = window.getDecorView();
                ((TextView) rootView.findViewById(R.id.version_name)).setText(version);
                ((TextView) rootView.findViewById(R.id.desc)).setText(entity.intro);
                // Any dismissal, including back or a tap outside, drops the service's foreground
                // state.
                mDialog.setOnDismissListener(dialog -> ServiceCompat.stopForeground(TeelisharApp.getTeelisharApp().getDownloadService(), Service.STOP_FOREGROUND_REMOVE));
                View downloadBtn = rootView.findViewById(R.id.download_btn);
                downloadBtn.setBackgroundResource(R.drawable.btn_bg_enable);
                downloadBtn.setOnClickListener(view -> {
                    // Names the file from the version name and code; for example, "2.1" with code
                    // 21 gives 2.1_21.apk under apk/.
                    String fileName =  String.format("%s_%d.apk", version, entity.versionCode);
                    File file = Util.getStoreFile("apk/" + fileName);
                    // An APK already downloaded under that name is installed straight away, with
                    // no new download.
                    if (file.exists()) {
                        mDialog.dismiss();
                        ServiceCompat.stopForeground(TeelisharApp.getTeelisharApp().getDownloadService(), Service.STOP_FOREGROUND_REMOVE);
                        Util.startInstall(file.getPath(), getActivity());
                        return;
                    }
                    // A one-entry set is handed to the service before it is started with the apk
                    // extra set to true.
                    DownloadService service = TeelisharApp.getTeelisharApp().getDownloadService();
                    FileEntity fileEntity = new FileEntity();
                    fileEntity.downloadUrl = entity.downloadUrl;
                    fileEntity.fileName = fileName;
                    Set<FileEntity> sets = new HashSet<>();
                    sets.add(fileEntity);
                    service.setDatas(sets);
                    Intent intent = new Intent(getActivity(), DownloadService.class);
                    intent.putExtra("apk", true);
                    // Android 8.0 (API 26) and later require startForegroundService to start a
                    // service from here; older versions use startService.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        getActivity().startForegroundService(intent);
                    } else {
                        getActivity().startService(intent);
                    }
                    mDialog.dismiss();
                });
            }
            mDialog.show();
        });
        // Called after the observer is in place, so the result reaches it.
        viewModel.checkUpdate();
    }

    /**
     * Shows the loading indicator and registers the code receiver before sending the request, so
     * the code broadcast has a receiver when it arrives.
     */
    private void bindWx() {
        showLoading();
        registHandler();
        //微信绑定
        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope is what allows the token to be used later for the userInfo
        // call.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
    }

    private void checkWxbindAcct() {
        // Switches to the unbind label only when lists is non-empty, and keeps its first entry for
        // unbinding.
        viewModel.checkWxResult.observe(this, entity -> {
            if (CollectionUtils.collectionNotNull(entity.lists)) {
                mWxInfos = entity.lists.get(0);
                mBindWxTv.setText(R.string.mine_unbind_wx);
            }
        });
        viewModel.checkWxbindAcct();
    }

    private void makesureUnbind() {
        // The dialog and the unbind-result observer are created together once, so the observer is
        // never registered twice.
        if (mShow == null) {
            QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(getActivity());
            builder.setMessage("\n已绑定微信账号，需要解绑？\n");
            builder.getTextView().setGravity(Gravity.CENTER);
            // Confirm closes the dialog and sends mWxInfos to the view model's unbind.
            builder.addAction(0, "确定", QMUIDialogAction.ACTION_PROP_POSITIVE, (dialog, which) -> {
                mShow.dismiss();
                viewModel.unbind(mWxInfos);
            });
            // Cancel is also added as a positive action, so it only dismisses but takes the same
            // styling.
            builder.addAction(0, "取消", QMUIDialogAction.ACTION_PROP_POSITIVE, (dialog, which) -> mShow.dismiss());
            viewModel.unbindWxResult.observe(this, entity -> {
                mBindWxTv.setText(R.string.mine_bind_wx);
                ToastUtils.showToast(getActivity(), R.string.un_bind_succ);
            });
            mShow = builder.show();
            // Both actions are positive, so the list holds them in the order added: index 0 is
            // confirm and index 1 is cancel.
            List<QMUIDialogAction> actions = builder.getPositiveAction();
            actions.get(0).getButton().setTextColor(getResources().getColor(R.color.colorPrimary));
            actions.get(1).getButton().setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            mShow.show();
        }
    }

    private void registHandler() {
        // Registered at most once per fragment, however many times binding is started.
        if (mReciver == null) {
            mReciver = new WxCodeReciver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("code");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReciver, filter);
        }

    }

    private class WxCodeReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String code = intent.getStringExtra("code");
            // Broadcasts without a code extra, or with an empty one, are ignored.
            if (TextUtils.isEmpty(code)) {
                return;
            }
            // Exchanges the auth code for an access token, using the app id and secret from the
            // WeChat plugin and the authorization_code grant type.
            Network.wxScan().accessToken(WeChat.getAppId(getActivity()), WeChat.getSecert(getActivity()), code, "authorization_code").enqueue(new Callback<WxAccessToken>() {
                @Override
                public void onResponse(Call<WxAccessToken> call, Response<WxAccessToken> response) {
                    WxAccessToken accessToken = response.body();
                    // Retrofit gives a null body for an unsuccessful response, and in that case
                    // the chain stops without a toast.
                    if (accessToken != null) {
                        getUserInfo(code, accessToken.access_token, accessToken.openid);
                    }
                }

                @Override
                public void onFailure(Call<WxAccessToken> call, Throwable t) {
                    ToastUtils.showToast(getActivity(), "获取token失败");
                }
            });
        }
    }

    /**
     * The final step of binding: fetches the WeChat profile, saves it, then sends the bind request
     * together with the original auth code.
     */
    private void getUserInfo(String code, String accessToken, String openId) {
        Network.wxScan().userInfo(accessToken, openId).enqueue(new Callback<WxUserInfo>() {
            @Override
            public void onResponse(Call<WxUserInfo> call, Response<WxUserInfo> response) {
                WxUserInfo info = response.body();
                // A null body stops the chain with a failure toast, before anything is saved.
                if (info == null) {
                    ToastUtils.showToast(getActivity(), R.string.get_user_info_failed);
                    return;
                }
                Gson gson = new Gson();
                String json = gson.toJson(info);
                // The JSON goes under the same key into two preference stores; the SpUtil copy is
                // the one onClick reads to choose bind or unbind.
                SpUtil.setString("wx_user_info", json);
                SharedPreferencesUtils.put(TeelisharApp.get(),"wx_user_info", json);
                Map<String, String> map = new HashMap<>(2);
                map.put("action", "wechatuserbind");
                map.put("code", code);
                map.put("appId", "YOUR_WECHAT_APP_ID");
                map.put("openid", info.openid);
                map.put("nickname", info.nickname);
                map.put("sex", String.valueOf(info.sex));
                // Registered once, even across repeated bind attempts, because of the hasObservers
                // check.
                if (!viewModel.bindWxResult.hasObservers()) viewModel.bindWxResult.observe(MineFragment.this, bindInfos -> {
                    // A non-null items field is taken as success; otherwise the label and toast
                    // stay unchanged.
                    if (bindInfos.items != null) {
                        mBindWxTv.setText(R.string.mine_unbind_wx);
                        ToastUtils.showToast(getContext(), R.string.bind_succ);
                    }
                });
                viewModel.bindWx(map);
            }

            @Override
            public void onFailure(Call<WxUserInfo> call, Throwable t) {
                ToastUtils.showToast(getActivity(), R.string.get_user_info_failed);
            }
        });
    }
}
