/*
 * Unchecked exception for failures reported by the server; the no-arg constructor uses a fixed
 * server-error message.
 */
package com.cyrania.android.teelishar.net;

public class ApiException extends RuntimeException {
    public ApiException() {
        this("服务器异常");
    }

    public ApiException(String msg) {
        super(msg);
    }
}
