// Stand-in for Easemob kefu SDK 1.2.x ControlMessage (not served): a kefu control content that
// Message.addContent carries as the "weichat" attribute.
package com.hyphenate.helpdesk.model;

import org.json.JSONObject;

public class ControlMessage {
    private final JSONObject json;

    ControlMessage(JSONObject json) {
        this.json = json;
    }

    public JSONObject toJson() {
        return json;
    }
}
