package com.cyrania.android.teelishar.base;

import android.text.TextUtils;

import com.cyrania.android.teelishar.model.LoginEntity;
import com.cyrania.android.teelishar.util.SpUtil;
import com.cyrania.android.teelishar.viewmodel.UserInfoViewModel;
import com.google.gson.Gson;

/**
 * The session: the member's info (SP "user_info"), the old-system view key (SP "ManagerUserView",
 * empty for a visitor) and the new-system token (SP "thn").
 */
public class User {
    private static final String USER_INFO = "user_info";

    /**
     * Null until getUserInfo() loads it from SP; reset() clears it.
     */
    public static LoginEntity entity;

    private static final User sUser = new User();

    private String mManagerUserView;
    /**
     * Memory only: unlike the view key, getToken() never falls back to SP.
     */
    private String mToken;

    public static User get() {
        return sUser;
    }

    /**
     * The logged-in member's info, read from SP when not yet in memory; null when there is none.
     */
    public static LoginEntity getUserInfo() {
        if (entity == null) {
            // An absent or empty SP value leaves entity null, so the next call reads SP again.
            String json = SpUtil.getString(USER_INFO, null);
            if (!TextUtils.isEmpty(json)) {
                entity = new Gson().fromJson(json, LoginEntity.class);
            }
        }
        return entity;
    }

    public static Long userId() {
        LoginEntity info = getUserInfo();
        // Null when no member info is stored.
        return info == null ? null : info.items.ID;
    }

    public String getManagerUserView() {
        // Null means not loaded yet, so a null from SP is read again next time, but an empty
        // string is cached.
        if (mManagerUserView == null) {
            mManagerUserView = SpUtil.getString(UserInfoViewModel.MANAGER_USER_VIEW, null);
        }
        return mManagerUserView;
    }

    public void setManagerUserView(String managerUserView) {
        mManagerUserView = managerUserView;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public boolean isVisitor() {
        // Logged in needs both the view key and the member info; missing either one makes a
        // visitor.
        return TextUtils.isEmpty(getManagerUserView()) || getUserInfo() == null;
    }

    /**
     * Logout: forgets the member in memory and in SP.
     */
    public void reset() {
        // After this, getUserInfo() and getManagerUserView() read SP again and find nothing.
        entity = null;
        mManagerUserView = null;
        mToken = null;
        SpUtil.setString(UserInfoViewModel.MANAGER_USER_VIEW, null);
        SpUtil.setString(UserInfoViewModel.TOKEN, null);
        SpUtil.setString(USER_INFO, null);
    }
}
