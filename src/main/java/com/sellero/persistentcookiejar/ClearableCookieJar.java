package com.sellero.persistentcookiejar;

import okhttp3.CookieJar;

/**
 * CookieJar that can be cleared
 */

public interface ClearableCookieJar extends CookieJar {

    /**
     * Clear all the session cookies
     */
    void clearSession();

    /**
     * Clear all the cookies
     */
    void clear();
}
