/*
 * Request model with nullable page number and page size; either may be left null.
 */
package com.cyrania.android.teelishar.model;

import com.cyrania.android.teelishar.base.BaseResp;

/**
 * 公共请求
 */
public class CommEntity  extends BaseResp{
    public Integer pageNum;
    public Integer pageSize;
}
