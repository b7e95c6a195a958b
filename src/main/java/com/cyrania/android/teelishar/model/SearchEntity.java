/*
 * Search response with two result lists, one for posts and one for products, both typed as
 * GoodsListEntity.
 */
package com.cyrania.android.teelishar.model;

import com.cyrania.android.teelishar.base.BaseResp;

import java.util.List;

public class SearchEntity extends BaseResp {

    public List<GoodsListEntity> postResultList;
    public List<GoodsListEntity> productResultList;
}
