/*
 * One flat message model that covers several message kinds. Shared fields such as title, status,
 * type and time sit beside the reply and sift content, and an optional nested InvitationMessage
 * holds the parsed invitation details.
 */
package com.cyrania.android.teelishar.model;

import com.cyrania.android.teelishar.base.BaseResp;

public class MessageEntity extends BaseResp {

    public String title;
    public Integer status;
    public String iconUrl;
    public String msgId;
    public Integer postNum;
    public String postId;
    public String param;
    public String time;
    public Integer dealType;
    public Integer type;
    public String desc;
    public String content;
    public String replyContent;
    public String siftContent;
    public String id;
    /**
     * Gson fills this only from a JSON key spelled mInvitationMessage; otherwise it stays null
     * until code sets it.
     */
    public InvitationMessage mInvitationMessage;

    //邀请好友的消息解析类型
    public static class InvitationMessage {
        public String cause;
        public String applicantNickName;
        public Integer status;
        public String wechat;
        public String parseStr;
    }
}
