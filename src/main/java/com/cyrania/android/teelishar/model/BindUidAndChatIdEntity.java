/*
 * Response model whose only own field is the csUid string.
 */
package com.cyrania.android.teelishar.model;

import com.cyrania.android.teelishar.base.BaseResp;

public class BindUidAndChatIdEntity extends BaseResp {
    public String csUid;
}
