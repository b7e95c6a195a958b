// Stand-in for Easemob kefu SDK 1.2.x Message (not served): only the members this project calls.
// Kefu contents (agent info, evaluation request/response) travel as the JSON attribute "weichat".
package com.hyphenate.chat;

import com.hyphenate.helpdesk.model.ControlMessage;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Message {
    public enum Type {
        TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
    }

    public enum Direct {
        SEND, RECEIVE
    }

    private final String msgId = UUID.randomUUID().toString();
    private final long msgTime = System.currentTimeMillis();
    private final Type type;
    private final Direct direct;
    private final String from;
    private final String to;
    private final EMMessageBody body;
    private final Map<String, JSONObject> attributes = new HashMap<>();

    private Message(Type type, Direct direct, String from, String to, EMMessageBody body) {
        this.type = type;
        this.direct = direct;
        this.from = from;
        this.to = to;
        this.body = body;
    }

    public static Message createTxtSendMessage(String content, String toUsername) {
        return new Message(Type.TXT, Direct.SEND, ChatClient.getInstance().currentUserName(), toUsername,
                new EMTextMessageBody(content));
    }

    static Message createReceiveMessage(String from, String content) {
        return new Message(Type.TXT, Direct.RECEIVE, from, ChatClient.getInstance().currentUserName(),
                new EMTextMessageBody(content));
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public String from() {
        return from;
    }

    public String to() {
        return to;
    }

    public String messageId() {
        return msgId;
    }

    public long messageTime() {
        return msgTime;
    }

    public EMMessageBody body() {
        return body;
    }

    public void addContent(ControlMessage content) {
        setAttribute("weichat", content.toJson());
    }

    public void setAttribute(String key, JSONObject value) {
        attributes.put(key, value);
    }

    /** The JSON attribute under this key, or null when the message has none. */
    public JSONObject getJSONObjectAttribute(String key) {
        // A key that was never set gives null in this stub, unlike the kefu SDK's
        // getJSONObjectAttribute, which throws HyphenateException.
        return attributes.get(key);
    }
}
