package net.fw315.sdk.hycontrol.net.persistentcookiejar.cache;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Cookie;

/**
 * In-memory cookies, one per name, domain, path, secure and host-only flag: a newer cookie
 * replaces the older one with the same identity, as a browser does.
 */
public class SetCookieCache implements Iterable<Cookie> {
    /**
     * Keeps first-insertion order, and a replaced cookie keeps its old place.
     */
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    public void addAll(Collection<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            // The key has the form name|domain|path|secure|hostOnly, for example
            // "sid|<domain>|/|true|false". A cookie that differs in any part is stored beside the
            // other one, not over it.
            cookies.put(cookie.name() + "|" + cookie.domain() + "|" + cookie.path() + "|"
                    + cookie.secure() + "|" + cookie.hostOnly(), cookie);
        }
    }

    @Override
    public Iterator<Cookie> iterator() {
        // Removing through this iterator removes from the map, which loadForRequest relies on.
        return cookies.values().iterator();
    }
}
