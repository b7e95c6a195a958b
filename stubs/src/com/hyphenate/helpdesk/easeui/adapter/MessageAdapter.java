// Stand-in for Easemob kefu-easeui 1.2.x MessageAdapter (not served): the rows of one conversation.
// An evaluation request shows as ChatRowEvaluation, every other message as a text row. A row is kept
// while its message stays at its place, so its pending work survives a refresh.
package com.hyphenate.helpdesk.easeui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hyphenate.chat.Conversation;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.widget.chatrow.ChatRow;
import com.hyphenate.helpdesk.easeui.widget.chatrow.ChatRowEvaluation;
import com.hyphenate.helpdesk.easeui.widget.chatrow.ChatRowText;
import com.hyphenate.helpdesk.model.MessageHelper;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
    private final Context context;
    private final Conversation conversation;
    private List<Message> messages;

    public MessageAdapter(Context context, Conversation conversation) {
        this.context = context;
        this.conversation = conversation;
        messages = conversation.getAllMessages();
    }

    public void refresh() {
        messages = conversation.getAllMessages();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Message getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Message message = messages.get(position);
        if (convertView != null && convertView.getTag() == message) {
            return convertView;
        }
        ChatRow row = MessageHelper.getEvalRequest(message) != null
                ? new ChatRowEvaluation(context, message, position, this)
                : new ChatRowText(context, message, position, this);
        row.setTag(message);
        return row;
    }
}
