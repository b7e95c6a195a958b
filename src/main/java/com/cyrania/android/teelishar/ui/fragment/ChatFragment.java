/*
 * Chat screen built on the library's CustomChatFragment that forwards messages to
 * UserInfoViewModel.uploadMessage. It uploads incoming lists in onMessage, the ids gathered in
 * msgIdsArray after sendSuccess, and a single id carried by a local "send_success" broadcast. The
 * receiver is registered in onActivityCreated and unregistered in onDestroyView. The view model is
 * created in onViewCreated, which the fragment lifecycle runs before onActivityCreated.
 */
package com.cyrania.android.teelishar.ui.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.cyrania.android.teelishar.viewmodel.UserInfoViewModel;
import com.hyphenate.chat.ChatManager;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.ui.CustomChatFragment;

import java.util.ArrayList;
import java.util.List;

public class ChatFragment extends CustomChatFragment {

    private SendMessageSuccessReceiver receiver;
    private UserInfoViewModel userInfoViewModel;

    private class SendMessageSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast's id extra is looked up in ChatManager and uploaded as a one-message
            // list.
            String id = intent.getStringExtra("id");
            List<Message> messages = new ArrayList<>();
            messages.add(ChatManager.getInstance().getMessage(id));
            userInfoViewModel.uploadMessage(messages);
            // Clearing the inherited id list here and in sendSuccess keeps the same ids from being
            // uploaded a second time.
            msgIdsArray.clear();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        receiver = new SendMessageSuccessReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("send_success");
        // Registered on the LocalBroadcastManager of the application context, and onDestroyView
        // unregisters through that same instance.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userInfoViewModel = ViewModelProviders.of(this).get(UserInfoViewModel.class);
    }

    @Override
    public void onMessage(List<Message> messageList) {
        super.onMessage(messageList);
        userInfoViewModel.uploadMessage(messageList);
    }

    @Override
    protected void sendSuccess() {
        super.sendSuccess();
        List<Message> messages = new ArrayList<>();
        // Each id the parent has collected since the last clear is resolved to its Message and
        // sent in one batch.
        for (String id : msgIdsArray) {
            messages.add(ChatManager.getInstance().getMessage(id));
        }
        userInfoViewModel.uploadMessage(messages);
        msgIdsArray.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (receiver != null) {
            LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(receiver);
        }
    }
}
