/*
 * Describes a picture entry by image URL, title, description and link, plus typed image items
 * whose data is kept as an untyped Object.
 */
package net.fw315.sdk.hycontrol.model;

import java.util.List;

public class PicList {
    public String imgUrl;
    public String title;
    public String desc;
    public String link;
    public List<ImagesBean> images;

    public static class ImagesBean {
        public String type;
        public Object data;

    }
}
