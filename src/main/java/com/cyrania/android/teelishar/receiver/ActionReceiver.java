/*
 * Handles app-wide commands sent as broadcasts carrying a name extra. The logout-style names end
 * the chat session, open the login screen and clear user state and open activities. updateAvatar
 * is relayed inside the process as a local broadcast with the same extraData.
 */
package com.cyrania.android.teelishar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.cyrania.android.teelishar.base.GlobalActivityManager;
import com.cyrania.android.teelishar.base.User;
import com.cyrania.android.teelishar.ui.login.LoginActivity;
import com.hyphenate.chat.ChatClient;

public class ActionReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent must carry extras; only a missing name value returns early.
		String value= intent.getExtras().getString("name");
		if (value == null) {
			return;
		}
		switch (value){
			case "gotoHomeBack":

				break;
			case "WeChatLogout":
			case "logout":
			case "changePassword":

				ChatClient.getInstance().logout(true,null);
				Intent loginIntent =new Intent(context,LoginActivity.class);
				// NEW_TASK is required because a receiver's context is not an activity.
				loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(loginIntent);

				//登出清数据
				User.get().reset();
				GlobalActivityManager.clear();
				break;
			case "updateAvatar":
				String extraData=intent.getExtras().getString("extraData");
				Intent avatarIntent = new Intent("updateAvatar");
				avatarIntent.putExtra("extraData", extraData);

				LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(avatarIntent);

				break;
			default:

				break;
		}
	}

}
