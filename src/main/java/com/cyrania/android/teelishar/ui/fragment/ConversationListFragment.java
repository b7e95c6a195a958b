/*
 * Lists the chat client's customer-service conversations and opens one when it is tapped. If no
 * login has happened before, it registers a random 15-character account, logs in with it, and
 * refreshes only after that; otherwise it refreshes at once. refresh rebuilds conversationList
 * from all of the client's conversations, keeps those that have an official account, and gives
 * that list to the adapter. convert draws each row's unread badge, latest-message summary, name
 * and avatar, using getTextMessageTitle for text messages.
 */
package com.cyrania.android.teelishar.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.cyrania.android.teelishar.R;
import com.cyrania.android.teelishar.base.fragment.BaselazyLoadRvFragment;
import com.cyrania.android.teelishar.util.UIHelper;
import com.cyrania.android.teelishar.viewmodel.UserInfoViewModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Conversation;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.Message;
import com.hyphenate.chat.OfficialAccount;
import com.hyphenate.helpdesk.callback.Callback;
import com.hyphenate.helpdesk.easeui.ui.BaseChatActivity;
import com.hyphenate.helpdesk.easeui.util.IntentBuilder;
import com.hyphenate.helpdesk.easeui.util.SmileUtils;
import com.hyphenate.helpdesk.model.MessageHelper;
import com.hyphenate.util.DateUtils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

public class ConversationListFragment extends BaselazyLoadRvFragment<Conversation, UserInfoViewModel> {
    public static final String TAG = "ConversationList";

    /**
     * Shared with the adapter through setNewData and rebuilt in place by loadConversationList,
     * which locks on it while refilling.
     */
    private final List<Conversation> conversationList = new ArrayList<>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Gives the window view the status bar height so the list starts below the status bar.
        view.findViewById(R.id.window).getLayoutParams().height = UIHelper.getStatusBarHeight(getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The account is generated before the login check, but only the register branch uses it.
        String account = getRandomAccount();
        if (!ChatClient.getInstance().isLoggedInBefore()) {
            // Login is chained inside register's success callback, so it runs only after
            // registration succeeds; a register error is only logged, and no list is shown.
            ChatClient.getInstance().register(account, "YOUR_CHAT_PASSWORD", new Callback() {
                @Override
                public void onSuccess() {
                    ChatClient.getInstance().login(account, "YOUR_CHAT_PASSWORD", new Callback() {
                        @Override
                        public void onSuccess() {
                            // getActivity() is null here if the fragment detached before login
                            // finished; there is no list left to refresh then.
                            Activity activity = getActivity();
                            if (activity != null)
                                activity.runOnUiThread(() -> refresh());
                        }

                        @Override
                        public void onError(int code, String error) {
                            Log.d(TAG, "onError: " + error);
                        }

                        @Override
                        public void onProgress(int progress, String status) {
                        }
                    });
                }

                @Override
                public void onError(int code, String error) {
                    Log.d(TAG, "register onError: " + code + "===" + error);
                }

                @Override
                public void onProgress(int progress, String status) {

                }
            });
        } else {
            refresh();
        }
    }

    /**
     * 随机数
     */
    private String getRandomAccount() {
        // Builds 15 characters, each with even odds of being a letter or a digit; a letter starts
        // as upper or lower case, and the closing toLowerCase with the default locale folds the
        // upper-case picks.
        Random random = new SecureRandom();
        String account = "";
        for (int i = 0; i < 15; i++) {
            String charOrNum = random.nextInt(2) % 2 == 0 ? "char" : "num";
            if ("char".equalsIgnoreCase(charOrNum)) {
                int choice = random.nextInt(2) % 2 == 0 ? 65 : 97; //取得大写字母还是小写字母
                // A choice of 65 plus a nextInt(26) of 2 gives 'C', and 97 plus 2 gives 'c'.
                account += (char) (choice + random.nextInt(26));
            } else if ("num".equalsIgnoreCase(charOrNum)) {
                account += String.valueOf(random.nextInt(10));
            }
        }
        return account.toLowerCase(Locale.getDefault());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void refresh() {
        // Reloads first, so the list handed to the adapter is already filled.
        loadConversationList();
        // The adapter is handed conversationList itself, so its rows follow each reload.
        mAdapter.setNewData(conversationList);
    }


    private void loadConversationList() {
        // The Hashtable is keyed by string and no sort is applied, so row order follows its key
        // iteration order.
        Hashtable<String, Conversation> conversationHashtable = ChatClient.getInstance().chatManager().getAllConversations();
        synchronized (conversationList) {
            conversationList.clear();
            Set<String> keys = conversationHashtable.keySet();
            for (String key : keys) {
                Conversation conversation = conversationHashtable.get(key);
                // Conversations without an official account are left out; onItemClick reads
                // officialAccount().getName() directly and depends on this filter.
                OfficialAccount officialAccount = conversation.officialAccount();
                if (officialAccount != null) {
                    conversationList.add(conversation);
                }
            }
        }
    }

    @Override
    protected int getItemRes() {
        return R.layout.em_row_conversation;
    }

    @Override
    public void convert(BaseViewHolder holder, Conversation item) {
        super.convert(holder, item);
        // setGone shows the badge only when the unread count is above zero: 3 unread shows "3",
        // and 0 hides it.
        holder.setGone(R.id.tv_unread, item.unreadMessagesCount() > 0);
        if (item.unreadMessagesCount() > 0) {
            holder.setText(R.id.tv_unread, String.valueOf(item.unreadMessagesCount()));
        }
        Message lastMessage = item.latestMessage();
        if (lastMessage != null) {
            if (lastMessage.getType() == Message.Type.TXT) {
                // Escaping "<" before Html.fromHtml keeps message text from being parsed as
                // markup, while entities like "&amp;" are still decoded.
                holder.setText(R.id.tv_message, SmileUtils.getSmiledText(getContext(), Html.fromHtml(getTextMessageTitle(lastMessage).replace("<", "&lt;"))));
            } else if (lastMessage.getType() == Message.Type.VOICE) {
                holder.setText(R.id.tv_message, R.string.message_type_voice);
            } else if (lastMessage.getType() == Message.Type.VIDEO) {
                holder.setText(R.id.tv_message, R.string.message_type_video);
            } else if (lastMessage.getType() == Message.Type.LOCATION) {
                holder.setText(R.id.tv_message, R.string.message_type_location);
            } else if (lastMessage.getType() == Message.Type.FILE) {
                holder.setText(R.id.tv_message, R.string.message_type_file);
            } else if (lastMessage.getType() == Message.Type.IMAGE) {
                holder.setText(R.id.tv_message, R.string.message_type_image);
            }
            // tv_name receives the message time here, but the official-account block below
            // replaces it with the account name whenever an account is present, which is true for
            // every row loadConversationList adds.
            holder.setText(R.id.tv_name, DateUtils.getTimestampString(new Date(lastMessage.messageTime())));
        } else {
            holder.setText(R.id.tv_message, "");
        }
        OfficialAccount officialAccount = item.officialAccount();
        if (officialAccount != null) {
            holder.setText(R.id.tv_name, officialAccount.getName());
            String imageUrl = officialAccount.getImg();
            if (imageUrl != null) {
                // Protocol-relative URLs such as "//host/a.png" get an "http:" scheme so Glide can
                // load them; a null URL is passed on unchanged.
                if (imageUrl.startsWith("//")) {
                    imageUrl = "http:" + imageUrl;
                }
            }

            // A failed load shows hd_default_avatar, and the image is cropped to a circle.
            Glide.with(getContext())
                    .load(imageUrl)
                    .apply(RequestOptions.errorOf(R.drawable.hd_default_avatar).circleCrop())
                    .into((ImageView) holder.getView(R.id.iv_avatar));
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        Conversation conversation = (Conversation) adapter.getItem(position);
        // The conversation id becomes the service IM number that BaseChatActivity chats with, and
        // the official account's name becomes the title.
        startActivity(new IntentBuilder(getContext())
                .setTargetClass(BaseChatActivity.class)
                .setServiceIMNumber(conversation.conversationId())
                .setTitleName(conversation.officialAccount().getName())
                .setShowUserNick(true)
                .build());
    }

    /**
     * Returns a localized label for each extension type listed, and the raw body text otherwise;
     * the cast to EMTextMessageBody fits text messages, and text messages are the only type
     * convert passes in.
     */
    public String getTextMessageTitle(Message message) {
        switch (MessageHelper.getMessageExtType(message)) {
            case EvaluationMsg:
                return getString(R.string.message_type_eval_request);
            case OrderMsg:
                return getString(R.string.message_type_order_info);
            case TrackMsg:
                return getString(R.string.message_type_visitor_track);
            case FormMsg:
                return getString(R.string.message_type_form);
            case ArticlesMsg:
                return getString(R.string.message_type_articles);
            case RobotMenuMsg:
                return getString(R.string.message_type_robot);
            case ToCustomServiceMsg:
                return getString(R.string.message_type_tocs);
            case CustomEmojiMsg:
                return getString(R.string.message_type_custom_emoji);
            default:
                return ((EMTextMessageBody) message.body()).getMessage();
        }
    }
}
