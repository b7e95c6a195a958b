/*
 * Carries five strings that can cross an Android Parcel. writeToParcel writes type, value, title,
 * icon and prams in that order, and the Parcel constructor, reached through CREATOR, reads them
 * back in the same order.
 */
package net.fw315.sdk.hycontrol.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LeftTitle implements Parcelable {
    public String type;
    public String value;
    public String title;
    public String icon;
    public String prams;

    /**
     * Reads must match the write order in writeToParcel exactly. A new field has to be added at
     * the same position in both methods, or the values land in the wrong fields.
     */
    protected LeftTitle(Parcel in) {
        type = in.readString();
        value = in.readString();
        title = in.readString();
        icon = in.readString();
        prams = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild single instances and
     * arrays from a Parcel.
     */
    public static final Creator<LeftTitle> CREATOR = new Creator<LeftTitle>() {
        @Override
        public LeftTitle createFromParcel(Parcel in) {
            return new LeftTitle(in);
        }

        @Override
        public LeftTitle[] newArray(int size) {
            return new LeftTitle[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(value);
        dest.writeString(title);
        dest.writeString(icon);
        dest.writeString(prams);
    }

    @Override
    public String toString() {
        return "LeftTitle{" +
                "type='" + type + '\'' +
                ", value='" + value + '\'' +
                ", title='" + title + '\'' +
                ", icon='" + icon + '\'' +
                ", prams='" + prams + '\'' +
                '}';
    }
}
