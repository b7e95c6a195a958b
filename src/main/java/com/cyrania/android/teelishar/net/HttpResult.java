package com.cyrania.android.teelishar.net;

/**
 * Wrapper of every new-API response: status (110/998 = kicked out), msg, and data (null = failure).
 */
public class HttpResult<T> {
    public int status;
    public String msg;
    /**
     * Has no setter, so it is filled only by JSON parsing.
     */
    private T data;

    public T getData() {
        return data;
    }
}
