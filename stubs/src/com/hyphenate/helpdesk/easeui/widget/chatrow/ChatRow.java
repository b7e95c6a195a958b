// Stand-in for Easemob kefu-easeui 1.2.x ChatRow (not served): only the members this project uses.
// A row inflates its layout, finds its views, shows the sender's avatar and nick through the
// UIProvider's user-profile provider (views iv_userhead and tv_userid, when the layout has them),
// then sets itself up from its message.
package com.hyphenate.helpdesk.easeui.widget.chatrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.R;
import com.hyphenate.helpdesk.easeui.UIProvider;

public abstract class ChatRow extends LinearLayout {
    protected LayoutInflater inflater;
    protected Message message;
    protected BaseAdapter adapter;

    public ChatRow(Context context, Message message, int position, BaseAdapter adapter) {
        super(context);
        this.inflater = LayoutInflater.from(context);
        this.message = message;
        this.adapter = adapter;
        onInflatView();
        onFindViewById();
        UIProvider.UserProfileProvider provider = UIProvider.getInstance().getUserProfileProvider();
        if (provider != null) {
            provider.setNickAndAvatar(context, message, (ImageView) findViewById(R.id.iv_userhead),
                    (TextView) findViewById(R.id.tv_userid));
        }
        onSetUpView();
    }

    protected abstract void onInflatView();

    protected abstract void onFindViewById();

    protected abstract void onUpdateView();

    protected abstract void onSetUpView();

    protected abstract void onBubbleClick();
}
