/*
 * Adds no members to SingleLiveEvent; the event classes here extend it to fix the payload type.
 */
package com.cyrania.android.teelishar.delege;

public class BaseViewDelege<T> extends SingleLiveEvent<T> {
}
