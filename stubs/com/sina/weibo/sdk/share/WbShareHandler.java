// Stand-in for the Weibo SDK, which no registry here serves; the Weibo app itself is not here.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.WeiboAppManager;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;

/** Hands a message to the Weibo app with the app key that WbSdk.install kept. */
public class WbShareHandler {
    private final Activity activity;
    private String appKey;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        AuthInfo authInfo = WbSdk.getAuthInfo();
        appKey = authInfo == null ? null : authInfo.getAppKey();
        return appKey != null;
    }

    public void shareMessage(WeiboMultiMessage message, boolean onlyClient) {
        WebpageObject page = message.mediaObject;
        activity.startActivity(new Intent(Intent.ACTION_SEND).setPackage(WeiboAppManager.WEIBO_PACKAGE)
                .putExtra("appKey", appKey).putExtra("identify", page.identify).putExtra("title", page.title)
                .putExtra("description", page.description).putExtra("actionUrl", page.actionUrl)
                .putExtra("defaultText", page.defaultText).putExtra("thumbData", page.thumbData));
    }
}
