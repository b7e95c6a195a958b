// Stand-in for Easemob kefu SDK 1.2.x ChatManager (not served): only the members this project calls, plus the
// agent's side (receiveFromAgent, receiveEvaluationRequest) that delivers incoming messages for runs and tests.
// Conversations are kept in memory; sending succeeds unless a test's failNextSend makes the next send fail (as
// without network); listeners are called on the calling thread.
package com.hyphenate.chat;

import com.hyphenate.helpdesk.callback.Callback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChatManager {
    private static final String[] DEGREE_NAMES = {"非常不满意", "不满意", "一般", "满意", "非常满意"};

    private final Hashtable<String, Conversation> conversations = new Hashtable<>();
    private final List<MessageListener> listeners = new CopyOnWriteArrayList<>();
    private boolean nextSendFails;

    public interface MessageListener {
        void onMessage(List<Message> msgs);
    }

    public static ChatManager getInstance() {
        return ChatClient.getInstance().chatManager();
    }

    void clear() {
        conversations.clear();
    }

    void reset() {
        conversations.clear();
        listeners.clear();
        nextSendFails = false;
    }

    /** For tests: the next send fails as without network (the message stays in its conversation). */
    public void failNextSend() {
        nextSendFails = true;
    }

    public void addMessageListener(MessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(MessageListener listener) {
        listeners.remove(listener);
    }

    public Hashtable<String, Conversation> getAllConversations() {
        return conversations;
    }

    /** The conversation with this user or service IM number, created when there is none yet. */
    public Conversation getConversation(String username) {
        Conversation conversation = conversations.get(username);
        if (conversation == null) {
            conversation = new Conversation(username);
            conversations.put(username, conversation);
        }
        return conversation;
    }

    public Message getMessage(String msgId) {
        for (Conversation conversation : conversations.values()) {
            for (Message message : conversation.getAllMessages()) {
                if (message.messageId().equals(msgId)) {
                    return message;
                }
            }
        }
        return null;
    }

    public void sendMessage(Message message, Callback callback) {
        getConversation(message.to()).addMessage(message);
        if (nextSendFails) {
            nextSendFails = false;
            callback.onError(300, "server not reachable");
            return;
        }
        callback.onSuccess();
    }

    /** Agent side: the agent behind serviceImNumber sends a text to the logged-in visitor. */
    public Message receiveFromAgent(String serviceImNumber, String agentNickname, String text) {
        Message message = Message.createReceiveMessage(serviceImNumber, text);
        if (agentNickname != null) {
            try {
                message.setAttribute("weichat",
                        new JSONObject().put("agent", new JSONObject().put("userNickname", agentNickname)));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        deliver(message);
        return message;
    }

    /**
     * Agent side: the agent asks the visitor to rate the service. Degrees 1 to 5, each with the tags
     * "已解决" (solved) and "未解决" (unsolved).
     */
    public Message receiveEvaluationRequest(String serviceImNumber) {
        Message message = Message.createReceiveMessage(serviceImNumber, "");
        try {
            JSONArray degrees = new JSONArray();
            for (int level = 1; level <= 5; level++) {
                JSONArray tags = new JSONArray()
                        .put(new JSONObject().put("id", 1).put("name", "已解决"))
                        .put(new JSONObject().put("id", 2).put("name", "未解决"));
                degrees.put(new JSONObject().put("id", level).put("name", DEGREE_NAMES[level - 1])
                        .put("level", level).put("appraiseTag", tags));
            }
            JSONObject args = new JSONObject().put("inviteId", UUID.randomUUID().toString())
                    .put("serviceSessionId", UUID.randomUUID().toString()).put("evaluationDegree", degrees);
            message.setAttribute("weichat", new JSONObject().put("ctrlType", "inviteEnquiry").put("ctrlArgs", args));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        deliver(message);
        return message;
    }

    private void deliver(Message message) {
        getConversation(message.from()).addMessage(message);
        List<Message> messages = Collections.singletonList(message);
        for (MessageListener listener : listeners) {
            listener.onMessage(messages);
        }
    }
}
