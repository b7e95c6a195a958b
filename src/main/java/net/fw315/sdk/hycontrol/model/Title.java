/*
 * Models a title setting: a replacing flag plus a list of DatasBean entries, each holding type,
 * value, title, icon and prams strings. It implements Parcelable, and the flag crosses a Parcel as
 * a single byte.
 */
package net.fw315.sdk.hycontrol.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Title implements Parcelable {
    /**
     * These fields are public and also reachable through the getters and setters, and both paths
     * read and write the same storage.
     */
    public boolean replacing;
    public List<DatasBean> datas;

    public Title() {
    }

    public Title(boolean replacing, List<DatasBean> datas) {
        this.replacing = replacing;
        this.datas = datas;
    }

    public boolean isReplacing() {
        return replacing;
    }

    public void setReplacing(boolean replacing) {
        this.replacing = replacing;
    }

    public List<DatasBean> getDatas() {
        return datas;
    }

    public void setDatas(List<DatasBean> datas) {
        this.datas = datas;
    }

    /**
     * Reads the single byte written by writeToParcel: 1 becomes true and 0 false, and any other
     * nonzero byte also reads as true.
     */
    protected Title(Parcel in) {
        replacing = in.readByte() != 0;
    }

    /**
     * Android finds this field by name to rebuild a Title, or an array of them, from a Parcel.
     */
    public static final Creator<Title> CREATOR = new Creator<Title>() {
        @Override
        public Title createFromParcel(Parcel in) {
            return new Title(in);
        }

        @Override
        public Title[] newArray(int size) {
            return new Title[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Encodes the flag as byte 1 or 0, the one value the Parcel constructor reads back.
        dest.writeByte((byte) (replacing ? 1 : 0));
    }

    /**
     * Plain entry whose five strings are set together by its only constructor; it has no
     * no-argument constructor and does not implement Parcelable.
     */
    public static class DatasBean {

        /**
         * type : url
         * value :
         * title : 首页
         * icon : http://sdsfds.png
         * prams : http://www.baidu.com
         */

        public String type;
        public String value;
        public String title;
        public String icon;
        public String prams;

        public DatasBean(String type, String value, String title, String icon, String prams) {
            this.type = type;
            this.value = value;
            this.title = title;
            this.icon = icon;
            this.prams = prams;
        }

        @Override
        public String toString() {
            return "DatasBean{" +
                    "type='" + type + '\'' +
                    ", value='" + value + '\'' +
                    ", title='" + title + '\'' +
                    ", icon='" + icon + '\'' +
                    ", prams='" + prams + '\'' +
                    '}';
        }
    }

    /**
     * datas prints through List.toString, which calls each DatasBean's toString in turn.
     */
    @Override
    public String toString() {
        return "Title{" +
                "replacing=" + replacing +
                ", datas=" + datas +
                '}';
    }
}
