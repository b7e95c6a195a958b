/*
 * Unchecked exception thrown when a response status means the session was forced offline.
 */
package com.cyrania.android.teelishar.net;

public class KickOutException extends RuntimeException {
    public KickOutException(String msg) {
        super(msg);
    }
}
