// Stand-in for the Weibo SDK, which no registry here serves; the Weibo app itself is not here.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    private static AuthInfo sAuthInfo;

    public static void install(Context context, AuthInfo authInfo) {
        sAuthInfo = authInfo;
    }

    public static AuthInfo getAuthInfo() {
        return sAuthInfo;
    }
}
