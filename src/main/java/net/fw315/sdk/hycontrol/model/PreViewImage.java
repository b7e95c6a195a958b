/*
 * Holds an index and a list of image entries, reached through getters and setters; the nested bean
 * wraps one URL string for each entry.
 */
package net.fw315.sdk.hycontrol.model;

import java.util.List;

public class PreViewImage {


    /**
     * customIndex : 1
     * ImgData : [{"imageUrl":"https://nimg.ws.126.net/?url=http%3A%2F%2Fdingyue.ws.126.net%2F2020%2F1029%2F6154a7acj00qjtpn5002bd200sg00lxg00oa00l2.jpg&thumbnail=660x2147483647&quality=80&type=jpg"},{"imageUrl":"https://nimg.ws.126.net/?url=http%3A%2F%2Fdingyue.ws.127.net%2F2020%2F1029%2F85153473j00qjtpn50022d200sg00j600lx00k300od00a300el00ot00hw00lo.jpg&thumbnail=660x2147483647&quality=80&type=jpg"}]
     */

    private int customIndex;
    /**
     * If Gson fills this bean, as the converter in Network does for its response types, the field
     * name must equal the JSON key ImgData, so renaming it changes the key that is read.
     */
    private List<ImgDataBean> ImgData;

    /**
     * Returns 0 when never set, since the field is a primitive int with Java's default value.
     */
    public int getCustomIndex() {
        return customIndex;
    }

    public void setCustomIndex(int customIndex) {
        this.customIndex = customIndex;
    }

    /**
     * Returns the stored list itself, or null when none was set, so callers share the same list
     * object.
     */
    public List<ImgDataBean> getImgData() {
        return ImgData;
    }

    public void setImgData(List<ImgDataBean> ImgData) {
        this.ImgData = ImgData;
    }

    /**
     * Holds one image entry; like ImgData, the field name imageUrl is the key that a name-matching
     * JSON mapper reads.
     */
    public static class ImgDataBean {
        /**
         * imageUrl : https://nimg.ws.126.net/?url=http%3A%2F%2Fdingyue.ws.126.net%2F2020%2F1029%2F6154a7acj00qjtpn5002bd200sg00lxg00oa00l2.jpg&thumbnail=660x2147483647&quality=80&type=jpg
         */

        private String imageUrl;

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
