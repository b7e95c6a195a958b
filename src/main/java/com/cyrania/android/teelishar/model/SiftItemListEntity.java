/*
 * Feed item model used as a multi-type adapter row. getItemType returns showType, so the display
 * style code sent by the server selects the row layout. itemList nests child items of this same
 * type, and recmdId, sort and time belong to carousel items.
 */
package com.cyrania.android.teelishar.model;

import com.cyrania.android.teelishar.base.BaseResp;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class SiftItemListEntity extends BaseResp implements MultiItemEntity {
    public String title;
    public String postId;
    public String imgUrl;
    public int showType;//显示样式 ：0.图块在左边  1.图块在右边 2.长图  3 轮播图  10.图块列表

    /**
     * 轮播图下显示
     */
    public String recmdId;
    public int sort;
    public String time;
    /**
     * 图块下显示
     */
    public String id;
    public int position;
    public List<SiftItemListEntity> itemList;

    @Override
    public int getItemType() {
        // For example, showType 3 makes this row report item type 3, the carousel style.
        return showType;
    }
}
