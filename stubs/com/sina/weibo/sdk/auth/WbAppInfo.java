// Stand-in for the Weibo SDK, which no registry here serves; the Weibo app itself is not here.
package com.sina.weibo.sdk.auth;

public class WbAppInfo {
    private final String packageName;

    public WbAppInfo(String packageName) {
        this.packageName = packageName;
    }

    public boolean isLegal() {
        return packageName != null && !packageName.isEmpty();
    }
}
