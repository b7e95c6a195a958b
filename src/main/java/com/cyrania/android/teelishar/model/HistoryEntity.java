/*
 * Model that holds one key string, set through its only constructor.
 */
package com.cyrania.android.teelishar.model;

import com.cyrania.android.teelishar.base.BaseResp;

public class HistoryEntity extends BaseResp {
    public String key;

    public HistoryEntity(String key) {
        this.key = key;
    }
}
