// Stand-in for Easemob kefu SDK 1.2.x Conversation (not served): only the members this project calls.
// Messages are kept in memory; a message from the other side counts as unread until markAllMessagesAsRead.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
    private final String id;
    private final List<Message> messages = new ArrayList<>();
    private int unreadCount;
    private OfficialAccount officialAccount;

    Conversation(String id) {
        this.id = id;
    }

    void addMessage(Message message) {
        messages.add(message);
        if (message.direct() == Message.Direct.RECEIVE) {
            unreadCount++;
            if (officialAccount == null) {
                officialAccount = new OfficialAccount(id, null);
            }
        }
    }

    public String conversationId() {
        return id;
    }

    public List<Message> getAllMessages() {
        return new ArrayList<>(messages);
    }

    public Message latestMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public int unreadMessagesCount() {
        return unreadCount;
    }

    public void markAllMessagesAsRead() {
        unreadCount = 0;
    }

    public OfficialAccount officialAccount() {
        return officialAccount;
    }

    public boolean removeMessage(String msgId) {
        for (Message message : messages) {
            if (message.messageId().equals(msgId)) {
                return messages.remove(message);
            }
        }
        return false;
    }
}
