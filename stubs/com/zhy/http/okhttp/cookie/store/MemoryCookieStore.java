// Stand-in for OkHttpUtils, which no registry here serves; OkHttp 3 does the HTTP work.
package com.zhy.http.okhttp.cookie.store;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/** Keeps cookies in memory; a new cookie replaces the one of the same name, domain and path. */
public class MemoryCookieStore implements CookieStore {
    private final List<Cookie> cookies = new ArrayList<>();

    @Override
    public synchronized void add(HttpUrl url, List<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            cookies.removeIf(old -> old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                    && old.path().equals(cookie.path()));
            cookies.add(cookie);
        }
    }

    @Override
    public synchronized List<Cookie> get(HttpUrl url) {
        long now = System.currentTimeMillis();
        cookies.removeIf(cookie -> cookie.expiresAt() < now);
        List<Cookie> matching = new ArrayList<>();
        for (Cookie cookie : cookies) {
            if (cookie.matches(url)) {
                matching.add(cookie);
            }
        }
        return matching;
    }

    @Override
    public synchronized void removeAll() {
        cookies.clear();
    }
}
