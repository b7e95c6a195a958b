/*
 * Response model for one banner item: its image URL, the linked post id and URL, and a numeric
 * type.
 */
package com.cyrania.android.teelishar.model;

import com.cyrania.android.teelishar.base.BaseResp;

public class BannerItemListEntity extends BaseResp {
    public String id;
    public String imgUrl;
    public String postId;
    public String postUrl;
    public int type;
}
