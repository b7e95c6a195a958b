/*
 * Fixes the BaseViewDelege payload to Boolean and adds no behaviour.
 */
package com.cyrania.android.teelishar.delege;

public class LoadingViewDelege extends BaseViewDelege<Boolean> {
}
