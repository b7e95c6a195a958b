/*
 * Notice list model that holds paging fields and, for each item, a title, time, content, post link
 * and a tagType code.
 */
package com.cyrania.android.teelishar.model;

import com.cyrania.android.teelishar.base.BaseResp;

public class NoticeItemListEntity extends BaseResp {
    public Integer pageNum;
    public Integer pageSize;
    public String time;
    public String title;
    public String postId;
    public String postUrl;
    public String content;
    public int tagType;//标签类型 0小天使的知识问答，1小助手帮助你，2小老师教你知识点 3 小管家提醒您
}
