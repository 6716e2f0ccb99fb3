// Stand-in for the Weibo SDK, which no registry here serves; the Weibo app itself is not here.
package com.sina.weibo.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.auth.WbAppInfo;

public class WeiboAppManager {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    private final Context context;

    private WeiboAppManager(Context context) {
        this.context = context;
    }

    public static WeiboAppManager getInstance(Context context) {
        return new WeiboAppManager(context);
    }

    /** The installed Weibo app, or null when it is missing. */
    public WbAppInfo getWbAppInfo() {
        try {
            return new WbAppInfo(context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0).packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
