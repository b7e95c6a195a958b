// Stand-in for Easemob kefu SDK 1.2.x EvaluationInfo (not served): only the members this project calls.
// Read from the "ctrlArgs" of an evaluation request.
package com.hyphenate.helpdesk.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class EvaluationInfo {
    final String inviteId;
    final String serviceSessionId;
    private final List<Degree> degrees = new ArrayList<>();

    EvaluationInfo(JSONObject ctrlArgs) {
        inviteId = ctrlArgs.optString("inviteId");
        serviceSessionId = ctrlArgs.optString("serviceSessionId");
        JSONArray array = ctrlArgs.optJSONArray("evaluationDegree");
        for (int i = 0; array != null && i < array.length(); i++) {
            degrees.add(new Degree(array.optJSONObject(i)));
        }
    }

    /** The degree of this level (1 to 5), or null. */
    public Degree getDegree(int level) {
        for (Degree degree : degrees) {
            if (degree.level == level) {
                return degree;
            }
        }
        return null;
    }

    public static class Degree {
        private final int id;
        private final String name;
        private final int level;
        private final List<TagInfo> appraiseTag = new ArrayList<>();

        Degree(JSONObject json) {
            id = json.optInt("id");
            name = json.optString("name");
            level = json.optInt("level");
            JSONArray tags = json.optJSONArray("appraiseTag");
            for (int i = 0; tags != null && i < tags.length(); i++) {
                appraiseTag.add(new TagInfo(tags.optJSONObject(i)));
            }
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getLevel() {
            return level;
        }

        public List<TagInfo> getAppraiseTag() {
            return appraiseTag;
        }
    }

    public static class TagInfo {
        final int id;
        private final String name;

        TagInfo(JSONObject json) {
            id = json.optInt("id");
            name = json.optString("name");
        }

        public String getName() {
            return name;
        }
    }
}
