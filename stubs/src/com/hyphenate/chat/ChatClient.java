// Stand-in for Easemob kefu SDK 1.2.x ChatClient (not served): only the members this project calls.
// The kefu server lives in this process: accounts are kept in memory, and init starts from an empty world
// (no accounts, no login, no conversations) as a fresh process would. Callbacks run on the calling thread.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.helpdesk.callback.Callback;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ChatClient {
    private static final ChatClient instance = new ChatClient();

    private final Set<String> accounts = Collections.synchronizedSet(new HashSet<String>());
    private final ChatManager chatManager = new ChatManager();
    private String currentUser;

    public static ChatClient getInstance() {
        return instance;
    }

    public boolean init(Context context, Options options) {
        accounts.clear();
        currentUser = null;
        chatManager.reset();
        return true;
    }

    /**
     * Creates the account on the kefu server. The app's own server does this too (POST /custservice/reg), so
     * its stand-in calls this with a null callback.
     */
    public void register(String username, String password, Callback callback) {
        boolean created = accounts.add(username);
        if (callback == null) {
            return;
        }
        if (created) {
            callback.onSuccess();
        } else {
            callback.onError(203, "user already exist");
        }
    }

    /**
     * The password is ignored, so any password logs in a registered account, where the kefu server
     * rejects a wrong one.
     */
    public void login(String username, String password, Callback callback) {
        if (!accounts.contains(username)) {
            callback.onError(204, "user not found");
            return;
        }
        currentUser = username;
        callback.onSuccess();
    }

    public void logout(boolean unbindToken, Callback callback) {
        currentUser = null;
        chatManager.clear();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public String currentUserName() {
        return currentUser;
    }

    public ChatManager chatManager() {
        return chatManager;
    }

    public static class Options {
        public Options setConsoleLog(boolean consoleLog) {
            return this;
        }

        public Options setAppkey(String appkey) {
            return this;
        }

        public Options setTenantId(String tenantId) {
            return this;
        }

        public Options showAgentInputState() {
            return this;
        }

        public Options showVisitorWaitCount() {
            return this;
        }

        public Options showMessagePredict() {
            return this;
        }
    }
}
