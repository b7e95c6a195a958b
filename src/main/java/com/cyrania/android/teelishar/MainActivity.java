/*
 * Hosts the app's five-page tab screen and drives the startup sequence around it. onCreate
 * restores user data, registers two local broadcast receivers and shows a loading dialog. It then
 * either logs into the chat client through regitstChat or goes straight to initView, which
 * dismisses the dialog and builds the pager; a login error that leads to registration feeds
 * regResult, whose observer retries the login. In parallel, checkUpdate asks the view model for an
 * update and, when a newer build exists, offers a dialog that installs a cached APK or hands the
 * download to DownloadService. ViewPager and TabLayout listeners keep page and tab selection in
 * step, and selectPos decides whether the chat tab's red dot may appear.
 */
package com.cyrania.android.teelishar;

import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.ServiceCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrania.android.teelishar.base.GlobalActivityManager;
import com.cyrania.android.teelishar.base.Loading;
import com.cyrania.android.teelishar.base.User;
import com.cyrania.android.teelishar.base.activity.BaseActivity;
import com.cyrania.android.teelishar.base.vp_adatper.BaseFragmentPagerAdatper;
import com.cyrania.android.teelishar.listener.SimpleKefuCallBack;
import com.cyrania.android.teelishar.model.FileEntity;
import com.cyrania.android.teelishar.model.LoginEntity;
import com.cyrania.android.teelishar.service.DownloadService;
import com.cyrania.android.teelishar.ui.activities.AgreetmentActivity;
import com.cyrania.android.teelishar.ui.comm.fragment.HomePageFragment;
import com.cyrania.android.teelishar.ui.comm.fragment.MineFragment;
import com.cyrania.android.teelishar.ui.comm.fragment.WeeklyPushFragament;
import com.cyrania.android.teelishar.ui.fragment.ChatFragment;
import com.cyrania.android.teelishar.ui.fragment.DynamicFragment;
import com.cyrania.android.teelishar.ui.login.LoginActivity;
import com.cyrania.android.teelishar.util.SpUtil;
import com.cyrania.android.teelishar.util.ToastUtils;
import com.cyrania.android.teelishar.util.Util;
import com.cyrania.android.teelishar.viewmodel.UserInfoViewModel;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.easeui.ui.CustomChatFragment;
import com.hyphenate.helpdesk.easeui.util.SoftHideKeyBoardUtil;
import com.hyphenate.helpdesk.model.ContentFactory;
import com.hyphenate.helpdesk.model.VisitorInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fw315.sdk.hycontrol.config.Md5Util;

public class MainActivity extends BaseActivity<UserInfoViewModel> implements ViewPager.OnPageChangeListener, TabLayout.BaseOnTabSelectedListener, CustomChatFragment.RedListener {
    /**
     * Index of ChatFragment in the list built by initView (home 0, weekly 1, dynamic 2, chat 3,
     * mine 4); page selection, the keyboard listener and the red dot all key on it, so it must
     * change if that order changes.
     */
    public static final int POS_CHAT = 3;

    ViewPager mVp;
    TabLayout mTabLayout;

    private BaseFragmentPagerAdatper<Fragment> pagerAdatper;
    /**
     * Last page reported by onPageSelected, starting at 0; onRedShow reads it to keep the red dot
     * hidden while the chat page is showing.
     */
    private int selectPos;
    private KickOutReciver mReciver;
    private SoftHideKeyBoardUtil mUtil;
    private Loading mLoading;
    /**
     * Set just before the download button dismisses the update dialog, so the dismiss listener can
     * tell a download start from a cancel and skip stopping the service's foreground state that
     * one time.
     */
    private boolean isClickDownload;
    /**
     * Built on the first update result that needs it and reused afterwards, so its texts keep the
     * values of that first entity.
     */
    private Dialog mDialog;
    private InstallApkReciver mInstallApkReciver;

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Until the agreement flag is stored as true, the agreement screen is opened on top; the
        // setup below still runs.
        if (!SpUtil.getBoolean("agreetment", false)) {
            startActivity(new Intent(this, AgreetmentActivity.class));
        }
        viewModel.restoreUserInfo();
        viewModel.restoreLoginUserInfo();
        //注册下线监听
        mReciver = new KickOutReciver();

        //键盘下方有输入框需要处理
        mUtil = SoftHideKeyBoardUtil.assistActivity(this);
        // Keyboard handling for the chat input; its listener is registered only while the chat
        // page is selected, see onPageSelected.
        mUtil.setTargetHeight(getResources().getDimensionPixelOffset(R.dimen.dp_45));

        IntentFilter filter = new IntentFilter();
        filter.addAction(GlobalActivityManager.KICK_OUT_ACTION);
        // getInstance returns the same process-wide manager for any context, which is why
        // onDestroy can unregister through the activity itself.
        LocalBroadcastManager.getInstance(TeelisharApp.get()).registerReceiver(mReciver, filter);

        //注册apk安装监听
        mInstallApkReciver = new InstallApkReciver();
        filter = new IntentFilter();
        filter.addAction("download_succ");
        LocalBroadcastManager.getInstance(TeelisharApp.get()).registerReceiver(mInstallApkReciver, filter);

        mLoading = Loading.createDialog(this);
        // Attached before any login, so that when regitstChat's error path calls reg2Service, the
        // registration result triggers a second login attempt.
        viewModel.regResult.observe(this, (s) -> {
            regitstChat();
        });

        // mLoading must exist before regitstChat or initView runs, since initView dismisses it.
        mLoading.show();
        if (!ChatClient.getInstance().isLoggedInBefore()) {
            regitstChat();
        } else {
            initView();
        }

        checkUpdate();
    }

    /**
     * The download service is started first so every early exit below can call stopForeground on
     * it; the observer is attached before viewModel.checkUpdate so the result is delivered here.
     */
    private void checkUpdate() {
        TeelisharApp.getTeelisharApp().startDownLoadSerivce();
        //观察检查结果
        viewModel.checkResult.observe(this, (entity) -> {
            //后台没有更新包或者更新包版本低于正在使用的版本
            if (entity == null) {
                // No dialog is shown; the download service leaves the foreground and its
                // notification is removed.
                ServiceCompat.stopForeground(TeelisharApp.getTeelisharApp().getDownloadService(), Service.STOP_FOREGROUND_REMOVE);
                return;
            }
            int localVersion = Util.getVersionCode(this);
            // Only a strictly newer remote code shows the dialog: with local 107, remote 107
            // returns here and remote 108 goes on.
            if (localVersion >= entity.versionCode.intValue()) {
                ServiceCompat.stopForeground(TeelisharApp.getTeelisharApp().getDownloadService(), Service.STOP_FOREGROUND_REMOVE);
                return;
            }
            if (mDialog == null) {
                mDialog = new Dialog(this);
                mDialog.setContentView(R.layout.download_layout);
                mDialog.setCancelable(true);
                mDialog.setCanceledOnTouchOutside(true);
                Window window = mDialog.getWindow();
                WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(lp);
                window.setBackgroundDrawable(null);
                View decorView = window.getDecorView();

                TextView version = decorView.findViewById(R.id.version_name);
                version.setText(entity.versionName);

                TextView desc = decorView.findViewById(R.id.desc);
                desc.setText(entity.intro);

                View viewById = decorView.findViewById(R.id.download_btn);
                viewById.setBackgroundResource(R.drawable.btn_bg_enable);
                // A back press or an outside tap also dismisses the dialog and ends the service's
                // foreground state; a dismiss caused by starting a download only clears
                // isClickDownload.
                mDialog.setOnDismissListener((dialog) -> {
                    if (isClickDownload) {
                        isClickDownload = false;
                        return;
                    }
                    ServiceCompat.stopForeground(TeelisharApp.getTeelisharApp().getDownloadService(), Service.STOP_FOREGROUND_REMOVE);
                });
                viewById.setOnClickListener((v) -> {
                    // The same name serves for the cache check and for the download, e.g.
                    // versionName 1.8 and versionCode 108 give 1.8_108.apk under apk/.
                    String fileName = String.format("%s_%d.apk", entity.versionName, entity.versionCode);
                    File file = Util.getStoreFile("apk/" + fileName);
                    // An APK kept from an earlier download is installed directly, without starting
                    // the service again.
                    if (file.exists()){
                        mDialog.dismiss();
                        ServiceCompat.stopForeground(TeelisharApp.getTeelisharApp().getDownloadService(), Service.STOP_FOREGROUND_REMOVE);

                        Util.startInstall(file.getPath(),this);
                        return;
                    }
                    DownloadService downloadService = TeelisharApp.getTeelisharApp().getDownloadService();
                    FileEntity fileEntity = new FileEntity();
                    fileEntity.downloadUrl = entity.downloadUrl;
                    fileEntity.fileName = fileName;
                    Set<FileEntity> set = new HashSet<>();
                    set.add(fileEntity);
                    // The service gets exactly one entry to fetch, and the apk extra marks this
                    // start as an update download.
                    downloadService.setDatas(set);
                    Intent intent = new Intent(this, DownloadService.class);
                    intent.putExtra("apk", true);
                    // From Android O, a service started from the app must be started with
                    // startForegroundService.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(intent);
                    } else {
                        startService(intent);
                    }
                    // Must be set before dismiss, because the dismiss listener reads it.
                    isClickDownload = true;
                    mDialog.dismiss();
                });
            }
            mDialog.show();
        });
        viewModel.checkUpdate();
    }

    private void regitstChat() {
        String chatAccount;
        // Visitors log in with the device client id and signed-in users with the MD5 of their user
        // id; the same string serves as both username and password.
        if (User.get().isVisitor()) {
            chatAccount = Util.findClientId(this);
        } else {
            chatAccount = Md5Util.String2MD5(String.valueOf(User.userId()));
        }
        ChatClient.getInstance().login(chatAccount, chatAccount, new SimpleKefuCallBack() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                // Callbacks switch to the UI thread before touching views or the view model; only
                // signed-in users get their user id bound to the chat account.
                MainActivity.this.runOnUiThread(() -> {
                    initView();
                    if (!User.get().isVisitor()) {
                        viewModel.bindUidAndChatId(chatAccount);
                    }
                });

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                // Error 204 leads to registering the account through the view model, after which
                // regResult calls this method again; any other error still builds the tabs, with
                // the chat client not logged in.
                if (errorCode == 204) {
                    MainActivity.this.runOnUiThread(() -> {
                        viewModel.reg2Service(chatAccount);
                    });
                } else {
                    MainActivity.this.runOnUiThread(() -> initView());
                }
            }
        });
    }

    private void initView() {
        mLoading.dismiss();
        // Runs after the loading dialog is dismissed; the chat page's arguments carry visitor info
        // taken from User.
        pagerAdatper = new BaseFragmentPagerAdatper<>(getSupportFragmentManager());
        List<Fragment> list = new ArrayList<>();
        HomePageFragment homePageFragment = HomePageFragment.newInstance();
        WeeklyPushFragament weeklyPushFragment = WeeklyPushFragament.newInstance();
        DynamicFragment dynamicFragment = DynamicFragment.newInstance();
        ChatFragment chatFragment = new ChatFragment();
        chatFragment.setRedListener(this);
        Bundle bundle = new Bundle();
        bundle.putString("extra_service_im_number", "YOUR_KEFU_IM_NUMBER");
        bundle.putBoolean("extra_show_nick", true);
        bundle.putString("extra_title_name", "客服");
        VisitorInfo visitorInfo = ContentFactory.createVisitorInfo(null);
        // Visitors get a fixed display name; signed-in users pass name, phone and avatar URL from
        // the stored login info, which must be present at this point.
        if (User.get().isVisitor()) {
            visitorInfo.nickName("游客").name("游客");
        } else {
            LoginEntity.ItemsEntity items = User.getUserInfo().items;
            visitorInfo.nickName(items.Name);
            visitorInfo.name(items.Name);
            visitorInfo.phone(items.Phone);
            bundle.putString("avatar",items.HeadUrl);
        }
        bundle.putParcelable("extra_visitor_info", visitorInfo);
        chatFragment.setArguments(bundle);
        MineFragment mineFragment = MineFragment.newInstance();
        list.add(homePageFragment);
        list.add(weeklyPushFragment);
        list.add(dynamicFragment);
        list.add(chatFragment);
        list.add(mineFragment);
        pagerAdatper.setList(list);
        mVp.setAdapter(pagerAdatper);
        // A limit of size - 1 (4 for five pages) keeps every page alive off screen, so fragments
        // are not recreated on tab switches.
        mVp.setOffscreenPageLimit(list.size() - 1);
        pagerAdatper.notifyDataSetChanged();
        mVp.addOnPageChangeListener(this);
        mTabLayout.addOnTabSelectedListener(this);
        initTab();
    }

    private void initTab() {
        int[] imgs = {R.drawable.ic_homepage, R.drawable.ic_weekly, R.drawable.ic_dynamic, R.drawable.ic_service, R.drawable.ic_mine};
        String[] tips = {getString(R.string.homepage), getString(R.string.weekly), getString(R.string.dynamic), getString(R.string.service), getString(R.string.mine)};
        // Tabs come from the layout, while imgs and tips hold five entries each, so the layout
        // must not have more than five tabs; onPageSelected and onRedShow cast each tab's tag back
        // to ImageView.
        for (int i = 0, count = mTabLayout.getTabCount(); i < count; i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            View customView = LayoutInflater.from(this).inflate(R.layout.tab_item, mTabLayout, false);
            ImageView iconIv = customView.findViewById(R.id.icon);
            iconIv.setBackgroundResource(imgs[i]);
            TextView titleTv = customView.findViewById(R.id.title);
            titleTv.setText(tips[i]);
            // the tab's tag keeps its red dot view for the unread indicator
            ImageView red_dot = customView.findViewById(R.id.red_dot);
            tab.setTag(red_dot);
            tab.setCustomView(customView);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        selectPos = position;
        // The keyboard listener is active only on the chat page.
        if (position != POS_CHAT) {
            mUtil.removeListener();
        } else {
            mUtil.regitstListener();
        }
        TabLayout.Tab tabAt = mTabLayout.getTabAt(position);
        // Keeps the tab strip in step when the page changes by swipe; onTabSelected then sets the
        // pager to the position it already has.
        tabAt.select();
        // Returns when initView has not yet set up the adapter.
        if (pagerAdatper == null) {
            return;
        }
        // Opening the chat page clears its unread red dot.
        if (selectPos == POS_CHAT) {
            TabLayout.Tab chatTab = mTabLayout.getTabAt(position);
            ImageView red = (ImageView) chatTab.getTag();
            if (red.getVisibility() == View.VISIBLE) {
                red.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Passing false skips the scroll animation when a tab is tapped.
        mVp.setCurrentItem(tab.getPosition(), false);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onRedShow() {
        // Unread messages show the dot on the chat tab only while another page is selected.
        if (selectPos == POS_CHAT) {
            return;
        }
        ImageView red = (ImageView) mTabLayout.getTabAt(POS_CHAT).getTag();
        red.setVisibility(View.VISIBLE);
    }


    public class KickOutReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // On a kick-out the user is told, the login screen is opened, the stored user is
            // reset, tracked activities are cleared and the view model is signalled to finish this
            // activity.
            if (GlobalActivityManager.KICK_OUT_ACTION.equals(action)) {
                ToastUtils.showToast(MainActivity.this, "登录失效，请重新登录！");
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
                User.get().reset();
                GlobalActivityManager.clear();
                viewModel.mFinshActivtyDelege.postValue(true);
            }
        }
    }

    private class InstallApkReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The url extra is a local file path; installation starts only if that file exists.
            String url = intent.getStringExtra("url");
            File file = new File(url);
            if (file.exists()) {
                Util.startInstall(url, MainActivity.this);
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers are created in onCreate; the null checks cover a destroy before that
        // point.
        if (mReciver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReciver);
        }
        if (mInstallApkReciver != null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mInstallApkReciver);
        }
    }
}
