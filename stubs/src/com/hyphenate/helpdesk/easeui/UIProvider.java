// Stand-in for Easemob kefu-easeui 1.2.x UIProvider (not served): only the members this project calls.
// The chat rows ask the user-profile provider for the avatar and nick of each message.
package com.hyphenate.helpdesk.easeui;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.Message;

public class UIProvider {
    private static final UIProvider instance = new UIProvider();

    private UserProfileProvider userProfileProvider;

    public interface UserProfileProvider {
        void setNickAndAvatar(Context context, Message message, ImageView userAvatarView, TextView usernickView);
    }

    public static UIProvider getInstance() {
        return instance;
    }

    /** Nothing to set up in the stand-in. */
    public void init(Context context) {
    }

    public void setUserProfileProvider(UserProfileProvider userProfileProvider) {
        this.userProfileProvider = userProfileProvider;
    }

    public UserProfileProvider getUserProfileProvider() {
        return userProfileProvider;
    }
}
