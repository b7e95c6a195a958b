/*
 * Keeps OkHttp cookies in an in-memory cache seeded from the persistor when the jar is built.
 * Responses add every cookie to the cache but persist only those with an expiry. Requests get the
 * matching unexpired cookies, and expired ones found on the way are removed from both stores.
 */
package net.fw315.sdk.hycontrol.net.persistentcookiejar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fw315.sdk.hycontrol.net.persistentcookiejar.cache.SetCookieCache;
import net.fw315.sdk.hycontrol.net.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * OkHttp cookie jar: all cookies in memory, the persistent ones (with an expiry) also in
 * SharedPreferences, so they survive a restart. Expired cookies are dropped when met.
 */
public class PersistentCookieJar implements CookieJar {
    private final SetCookieCache cache;
    private final SharedPrefsCookiePersistor persistor;

    public PersistentCookieJar(SetCookieCache cache, SharedPrefsCookiePersistor persistor) {
        this.cache = cache;
        this.persistor = persistor;
        // Loading here means persisted cookies are present before the first request.
        cache.addAll(persistor.loadAll());
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cache.addAll(cookies);
        List<Cookie> persistent = new ArrayList<>();
        for (Cookie cookie : cookies) {
            // Session cookies stay in memory only, so they are gone after a restart.
            if (cookie.persistent()) {
                persistent.add(cookie);
            }
        }
        persistor.saveAll(persistent);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        long now = System.currentTimeMillis();
        List<Cookie> expired = new ArrayList<>();
        List<Cookie> matching = new ArrayList<>();
        for (Iterator<Cookie> it = cache.iterator(); it.hasNext(); ) {
            Cookie cookie = it.next();
            // expiresAt is in epoch milliseconds like now; a cookie expiring exactly now is still
            // kept.
            if (cookie.expiresAt() < now) {
                expired.add(cookie);
                it.remove();
            } else if (cookie.matches(url)) {
                matching.add(cookie);
            }
        }
        // Expired cookies are removed from the persistor in one call after the loop.
        persistor.removeAll(expired);
        return matching;
    }
}
