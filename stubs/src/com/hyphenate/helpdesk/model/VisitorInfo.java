// Stand-in for Easemob kefu SDK 1.2.x VisitorInfo (not served): only the members this project calls.
package com.hyphenate.helpdesk.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitorInfo implements Parcelable {
    private final JSONObject json;

    VisitorInfo(JSONObject json) {
        this.json = json;
    }

    public VisitorInfo nickName(String nickName) {
        return put("userNickname", nickName);
    }

    public VisitorInfo name(String name) {
        return put("trueName", name);
    }

    public VisitorInfo phone(String phone) {
        return put("phone", phone);
    }

    private VisitorInfo put(String key, String value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json.toString());
    }

    public static final Creator<VisitorInfo> CREATOR = new Creator<VisitorInfo>() {
        @Override
        public VisitorInfo createFromParcel(Parcel source) {
            try {
                return new VisitorInfo(new JSONObject(source.readString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public VisitorInfo[] newArray(int size) {
            return new VisitorInfo[size];
        }
    };
}
