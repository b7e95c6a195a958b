/*
 * Shows one customer-service conversation in a list, lets the user send text into it, and
 * refreshes the list on incoming, sent or failed messages. onViewCreated builds the adapter over
 * the conversation, wires the send button and registers the fragment as a message listener, which
 * onDestroyView removes again. Send and message callbacks are posted to the UI thread before
 * refresh touches the adapter. Each refresh also marks every message read, and incoming messages
 * also notify the RedListener.
 */
package com.hyphenate.helpdesk.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.ChatManager;
import com.hyphenate.chat.Conversation;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.R;
import com.hyphenate.helpdesk.callback.Callback;
import com.hyphenate.helpdesk.easeui.adapter.MessageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat with one customer-service IM number (argument "extra_service_im_number", title
 * "extra_title_name"): the conversation's messages, an input box and a send button.
 * Incoming messages refresh the list and raise the red dot through {@link RedListener}.
 */
public class CustomChatFragment extends Fragment implements ChatManager.MessageListener {

    /** Ids of the messages sent from here that sendSuccess has not handed on yet. */
    protected List<String> msgIdsArray = new ArrayList<>();

    /**
     * Optional; onMessage checks it for null, so without one the red-dot notice is simply skipped.
     */
    private RedListener redListener;
    private Conversation conversation;
    private MessageAdapter messageAdapter;
    private EditText inputView;

    public interface RedListener {
        void onRedShow();
    }

    public void setRedListener(RedListener redListener) {
        this.redListener = redListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hd_fragment_chat, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.hd_title)).setText(args.getString("extra_title_name"));
        // The arguments are dereferenced directly, so the fragment must be created with an
        // arguments Bundle holding the IM number.
        conversation = ChatClient.getInstance().chatManager().getConversation(args.getString("extra_service_im_number"));
        messageAdapter = new MessageAdapter(getContext(), conversation);
        ((ListView) view.findViewById(R.id.hd_message_list)).setAdapter(messageAdapter);
        // Clears the unread state on opening, before the listener is registered.
        conversation.markAllMessagesAsRead();
        inputView = view.findViewById(R.id.hd_input);
        view.findViewById(R.id.hd_send).setOnClickListener(v -> sendText());
        // Registered only after the adapter exists, since onMessage refreshes it.
        ChatClient.getInstance().chatManager().addMessageListener(this);
    }

    private void sendText() {
        String text = inputView.getText().toString();
        // Empty input sends nothing and leaves the box untouched.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        inputView.setText("");
        Message message = Message.createTxtSendMessage(text, conversation.conversationId());
        // The id is recorded before sending so that sendSuccess can find it; nothing here removes
        // entries.
        msgIdsArray.add(message.messageId());
        ChatClient.getInstance().chatManager().sendMessage(message, new Callback() {
            @Override
            public void onSuccess() {
                // The callback may run off the UI thread, so the view work is posted to it.
                getActivity().runOnUiThread(() -> sendSuccess());
            }

            @Override
            public void onError(int code, String error) {
                // A failed send still reloads the list from the conversation.
                getActivity().runOnUiThread(() -> refresh());
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * Called on the UI thread after a message sent from here has gone out; its id is in
     * msgIdsArray.
     */
    protected void sendSuccess() {
        // Subclasses can override this to act on the ids in msgIdsArray; the default only reloads.
        refresh();
    }

    @Override
    public void onMessage(List<Message> msgs) {
        // The delivered list is not read; the adapter reloads everything from the conversation
        // instead.
        getActivity().runOnUiThread(() -> {
            refresh();
            if (redListener != null) {
                redListener.onRedShow();
            }
        });
    }

    private void refresh() {
        messageAdapter.refresh();
        // Messages on screen count as read, so each reload marks them all.
        conversation.markAllMessagesAsRead();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops callbacks once the view and its adapter are gone.
        ChatClient.getInstance().chatManager().removeMessageListener(this);
    }
}
