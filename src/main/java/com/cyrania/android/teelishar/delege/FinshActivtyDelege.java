package com.cyrania.android.teelishar.delege;

/**
 * Description:<关闭activity触发事件>
 */
public class FinshActivtyDelege extends BaseViewDelege<Boolean> {
}
