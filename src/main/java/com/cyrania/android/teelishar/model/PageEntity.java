/*
 * Request model with paging only. For example, new PageEntity(1, 20) sets pageNum to 1 and
 * pageSize to 20.
 */
package com.cyrania.android.teelishar.model;

import com.cyrania.android.teelishar.base.BaseResp;

/**
 * 只包含分页的基础请求参数类
 */
public class PageEntity extends BaseResp {
    public Integer pageNum;
    public Integer pageSize;

    public PageEntity(Integer mPageNum, Integer mPageSize) {
        this.pageNum = mPageNum;
        this.pageSize = mPageSize;
    }
}
