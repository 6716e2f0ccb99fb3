// Stand-in for the QQ SDK, which no registry here serves; the QQ app itself is not here.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** Hands a share to the QQ app; its outcome would come back from that app. */
public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, "qq");
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, "qzone");
    }

    private void share(Activity activity, Bundle params, String target) {
        activity.startActivity(new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE).putExtras(params)
                .putExtra("target", target));
    }
}
