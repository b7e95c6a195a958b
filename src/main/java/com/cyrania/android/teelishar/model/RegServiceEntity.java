/*
 * Model whose only own field is a userName string.
 */
package com.cyrania.android.teelishar.model;

import com.cyrania.android.teelishar.base.BaseResp;

public class RegServiceEntity extends BaseResp {
    public String userName;//咨询
}
