// Stand-in for Easemob kefu SDK 1.2.x ContentFactory (not served): only the members this project calls.
package com.hyphenate.helpdesk.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class ContentFactory {

    /** Visitor info starting from the given JSON, or empty for null. */
    public static VisitorInfo createVisitorInfo(JSONObject json) {
        return new VisitorInfo(json == null ? new JSONObject() : json);
    }

    /** The answer to an evaluation request: the chosen degree and tags. */
    public static ControlMessage createEvaluationResponse(EvaluationInfo info, String degreeName, int level,
                                                          int degreeId, List<EvaluationInfo.TagInfo> tags) {
        try {
            JSONArray tagArray = new JSONArray();
            for (EvaluationInfo.TagInfo tag : tags) {
                tagArray.put(new JSONObject().put("id", tag.id).put("name", tag.getName()));
            }
            JSONObject args = new JSONObject().put("inviteId", info.inviteId)
                    .put("serviceSessionId", info.serviceSessionId).put("summary", level)
                    .put("evaluationDegreeId", degreeId).put("degreeName", degreeName).put("appraiseTags", tagArray);
            return new ControlMessage(new JSONObject().put("ctrlType", "enquiry").put("ctrlArgs", args));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
