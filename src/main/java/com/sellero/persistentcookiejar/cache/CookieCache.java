package com.sellero.persistentcookiejar.cache;

import java.util.Collection;

import okhttp3.Cookie;

/**
 * Temporary cookie cache, used for an app session.
 */
public interface CookieCache extends Iterable<Cookie> {

    /**
     * Iterating the cache yields the cookies it holds.
     */
    void addAll(Collection<Cookie> cookies);

    void clear();
}
