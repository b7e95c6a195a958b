/*
 * Response model for one configuration entry: a parameter code, its value and a descriptive
 * remark.
 */
package com.cyrania.android.teelishar.model;

import com.cyrania.android.teelishar.base.BaseResp;

public class ConfigEntity extends BaseResp {
    public String remark;//  福利，咨询，活动，方案，排行等（参数名称）
    public String businessCode;//参数代码
    public String val;//值
}
