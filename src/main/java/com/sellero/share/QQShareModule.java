/*
 * Shares a link to QQ chats or to QZone from JavaScript under the name RCTQQShare. Each share
 * method first checks that the QQ package is installed and shows a toast if it is not. It then
 * creates the Tencent client on first use and reuses it, copies optional fields from the JS map
 * into a Bundle, and posts the SDK call to a Handler on the main looper. Results come back only
 * through the shared qqShareListener, which shows a toast on error or cancel; nothing is returned
 * to JavaScript.
 */
package com.sellero.share;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.sellero.R;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.List;

public class QQShareModule extends ReactContextBaseJavaModule{
    /**
     * Null until the first share; both share methods create it from mAppid and the app context and
     * then reuse it.
     */
    public Tencent mTencent;
    private String mAppid="";
    private Handler mMainHandler;
    public QQShareModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RCTQQShare";
    }

    /**
     * Maps title, description, url and imageUrl from JS to the SDK keys title, summary, targetUrl
     * and imageUrl. Any key that is absent is simply left out of the Bundle.
     */
    @ReactMethod
    public void sendQQSceneSession(ReadableMap reactJsonParams) {
        if (reactJsonParams == null) {
            return ;
        }
        if (checkQQInstall() == false) {
            Toast.makeText(getReactApplicationContext().getBaseContext(), R.string.check_qq, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mTencent == null) {
            mTencent = Tencent.createInstance(mAppid, getReactApplicationContext().getBaseContext());
        }
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        if (reactJsonParams.hasKey("title")) {
            params.putString("title", reactJsonParams.getString("title"));
        }
        if (reactJsonParams.hasKey("description")) {
            params.putString("summary", reactJsonParams.getString("description"));
        }
        if (reactJsonParams.hasKey("url")) {
            params.putString("targetUrl", reactJsonParams.getString("url"));
        }
        if (reactJsonParams.hasKey("imageUrl")) {
            params.putString("imageUrl", reactJsonParams.getString("imageUrl"));
        }
        // Posted to the main looper so the SDK call runs on the UI thread rather than the bridge
        // thread that invokes ReactMethods. getCurrentActivity() is read when the Runnable runs,
        // not when the share was requested.
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQQ(getCurrentActivity(), params, qqShareListener);
            }
        });
    }

    /**
     * Same flow as sendQQSceneSession, except that imageUrl is not copied and the share goes
     * through shareToQzone.
     */
    @ReactMethod
    public void sendQQZone(ReadableMap reactJsonParams) {
        if (reactJsonParams == null) {
            return ;
        }
        if (checkQQInstall() == false) {
            Toast.makeText(getReactApplicationContext().getBaseContext(), R.string.check_qq, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mTencent == null) {
            mTencent = Tencent.createInstance(mAppid, getReactApplicationContext().getBaseContext());
        }
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        if (reactJsonParams.hasKey("title")) {
            params.putString("title", reactJsonParams.getString("title"));
        }
        if (reactJsonParams.hasKey("description")) {
            params.putString("summary", reactJsonParams.getString("description"));
        }
        if (reactJsonParams.hasKey("url")) {
            params.putString("targetUrl", reactJsonParams.getString("url"));
        }
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQzone(getCurrentActivity(), params, qqShareListener);
            }
        });
    }

    /**
     * Shared by both share methods. A completed share does nothing, while error and cancel show
     * long toasts with the errcode_deny and errcode_cancel strings.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {

        }
        @Override
        public void onError(UiError e) {
            Toast.makeText(getReactApplicationContext().getBaseContext(), R.string.errcode_deny, Toast.LENGTH_LONG).show();
        }
        @Override
        public void onCancel() {
            Toast.makeText(getReactApplicationContext().getBaseContext(), R.string.errcode_cancel, Toast.LENGTH_LONG).show();
        }
    };
    /**
     * Walks every installed package looking for com.tencent.mobileqq; a null list counts as not
     * installed.
     */
    private boolean checkQQInstall() {
        PackageManager packageManager = getReactApplicationContext().getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if(pinfo != null){
            for(int i=0; i < pinfo.size(); i++){
                if(pinfo.get(i).packageName.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Created once on first use and bound to the application's main looper, then reused for every
     * later share.
     */
    private Handler getMainHandler() {
        if (mMainHandler == null) {
            mMainHandler = new Handler(getReactApplicationContext().getMainLooper());
        }
        return mMainHandler;
    }
}
