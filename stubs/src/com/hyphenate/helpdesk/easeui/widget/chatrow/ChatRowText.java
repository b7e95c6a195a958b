// Stand-in for Easemob kefu-easeui 1.2.x ChatRowText (not served): the row of a text message.
package com.hyphenate.helpdesk.easeui.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.R;
import com.hyphenate.helpdesk.easeui.util.SmileUtils;

public class ChatRowText extends ChatRow {
    private TextView contentView;

    public ChatRowText(Context context, Message message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflatView() {
        inflater.inflate(message.direct() == Message.Direct.RECEIVE ?
                R.layout.easeui_row_received_text : R.layout.easeui_row_sent_text, this);
    }

    @Override
    protected void onFindViewById() {
        contentView = (TextView) findViewById(R.id.tv_chatcontent);
    }

    @Override
    protected void onUpdateView() {
    }

    @Override
    protected void onSetUpView() {
        contentView.setText(SmileUtils.getSmiledText(getContext(), ((EMTextMessageBody) message.body()).getMessage()));
    }

    @Override
    protected void onBubbleClick() {
    }
}
