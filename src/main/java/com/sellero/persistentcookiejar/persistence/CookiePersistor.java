package com.sellero.persistentcookiejar.persistence;

import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

/**
 * Persistor, able to load, save, and remove{@link okhttp3.Cookie} instances
 */
public interface CookiePersistor {

    List<Cookie> loadAll();
    void saveAll(Collection<Cookie> cookies);
    /**
     * Removes only the given cookies; clear removes every stored one.
     */
    void removeAll(Collection<Cookie> cookies);
    void clear();
}
