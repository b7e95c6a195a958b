/*
 * Batch of chat messages to upload. Each ChatListBean holds the text, a message id, the receiver
 * and sender ids, a time in milliseconds and a type code. Both classes override toString to print
 * every field, and the list prints each bean through the bean's own toString.
 */
package com.cyrania.android.teelishar.model;

import java.util.List;

public class UploadMessageEntity {

    public List<ChatListBean> chatList;

    @Override
    public String toString() {
        return "UploadMessageEntity{" +
                "chatList=" + chatList +
                '}';
    }

    public static class ChatListBean {
        public String msg;//消息
        public String msgId;//消息id（微信消息id，私法消息id，下划线，微信id(chatId)）
        /**
         * Boxed, so it can be null; toString then prints 'null' in quotes, as it does for the
         * string fields.
         */
        public Long msgTime;//消息时间：毫秒
        public String recive;//用户唯一标识
        public String send;//客服唯一标识
        public int type;//消息类型：1.文本消息 2.语音消息 3.图片消息 4.视频消息 5.联系人消息 6.位置消息 7.链接消息 8.文件消息 9.自 定义消息

        @Override
        public String toString() {
            return "ChatListBean{" +
                    "msg='" + msg + '\'' +
                    ", msgId='" + msgId + '\'' +
                    ", msgTime='" + msgTime + '\'' +
                    ", recive='" + recive + '\'' +
                    ", send='" + send + '\'' +
                    ", type=" + type +
                    '}';
        }
    }
}
