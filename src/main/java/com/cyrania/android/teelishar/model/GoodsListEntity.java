/*
 * Goods model that also serves as a multi-type adapter row. getItemType returns itemType, which
 * the constructors set, so one list can mix rows built from a type alone, from a classify name
 * plus a type, or parsed from the server. productList nests more entries of this same type.
 */
package com.cyrania.android.teelishar.model;

import com.cyrania.android.teelishar.base.BaseResp;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class GoodsListEntity extends BaseResp implements MultiItemEntity {

    /**
     * Stays 0 when Gson builds the object through the no-arg constructor, unless the JSON has an
     * itemType key.
     */
    public int itemType;

    public Integer pageNum;
    public Integer pageSize;
    public List<GoodsListEntity> productList;
    /**
     * 类别名称
     */
    public String classifyName;
    public Double price;
    public String name;
    public Integer ptype;
    public int classifyType;
    public String imgUrl;
    public String title;
    public String postId;

    public GoodsListEntity() {
    }

    public GoodsListEntity(int mItemType) {
        this.itemType = mItemType;
    }

    public GoodsListEntity(String senterName, int mItemType) {
        this.classifyName = senterName;
        this.itemType = mItemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
