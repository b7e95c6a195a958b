package com.cyrania.android.teelishar.model;

/**
 * 最原始版本的返回基类
 */
public class BaseOldResp {
    /**
     * Base of LoginEntity, which uses this older response shape instead of BaseResp.
     */
    public Integer id;      //状态码 1(应该是一个枚举)
    public String messages; //错误信息
}
