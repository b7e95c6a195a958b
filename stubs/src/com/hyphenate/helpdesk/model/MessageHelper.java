// Stand-in for Easemob kefu SDK 1.2.x MessageHelper (not served): only the members this project calls.
// Reads the kefu contents of the "weichat" attribute.
package com.hyphenate.helpdesk.model;

import com.hyphenate.chat.Message;

import org.json.JSONObject;

public class MessageHelper {
    public enum ExtMsgType {
        GeneralMsg, EvaluationMsg, OrderMsg, TrackMsg, FormMsg, ArticlesMsg, RobotMenuMsg, ToCustomServiceMsg,
        CustomEmojiMsg
    }

    /** The agent who sent the message, or null. */
    public static AgentInfo getAgentInfo(Message message) {
        JSONObject weichat = message.getJSONObjectAttribute("weichat");
        JSONObject agent = weichat == null ? null : weichat.optJSONObject("agent");
        if (agent == null) {
            return null;
        }
        return new AgentInfo(agent.optString("userNickname", null), agent.optString("avatar", null));
    }

    /** EvaluationMsg for an evaluation request; the agent stand-in sends no other kind, so GeneralMsg. */
    public static ExtMsgType getMessageExtType(Message message) {
        return getEvalRequest(message) != null ? ExtMsgType.EvaluationMsg : ExtMsgType.GeneralMsg;
    }

    /** The evaluation request the message carries, or null. */
    public static EvaluationInfo getEvalRequest(Message message) {
        JSONObject weichat = message.getJSONObjectAttribute("weichat");
        if (weichat == null || !"inviteEnquiry".equals(weichat.optString("ctrlType"))) {
            return null;
        }
        return new EvaluationInfo(weichat.optJSONObject("ctrlArgs"));
    }
}
