/*
 * Response model for one list entry: an id, a post id, a title and a time string.
 */
package com.cyrania.android.teelishar.model;

import com.cyrania.android.teelishar.base.BaseResp;

public class CollectionListEntity extends BaseResp {

    public String id;
    public String postId;
    public String title;
    public String time;

}
