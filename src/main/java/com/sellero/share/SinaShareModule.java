/*
 * Shares a web page to Weibo from JavaScript under the name RCTSinaShare. initSina installs the
 * Weibo SDK with the APP_KEY, REDIRECT_URL and SCOPE constants. sendSinaShare checks that a valid
 * Weibo app is present, obtains a WbShareHandler for the current activity, registers the app and
 * shares a WebpageObject built from the JS map. No result is returned to JavaScript: a missing app
 * produces a toast, and a missing activity returns quietly.
 */
package com.sellero.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.sellero.R;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.WeiboAppManager;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WbAppInfo;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;

public class SinaShareModule extends ReactContextBaseJavaModule {
    public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
    public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    public static final String SCOPE = "";
    /**
     * Cached together with shareActivity by getShareHandler; these two fields must change together
     * so the handler always belongs to the activity stored beside it.
     */
    private WbShareHandler shareHandler;
    private Activity shareActivity;
    public SinaShareModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RCTSinaShare";
    }

    @ReactMethod
    public void initSina() {
        WbSdk.install(getReactApplicationContext(),new AuthInfo(getReactApplicationContext().getBaseContext(), APP_KEY, REDIRECT_URL, SCOPE));
    }

    @ReactMethod
    public void sendSinaShare(ReadableMap reactJsonParams) {
        if (reactJsonParams == null) {
            return ;
        }
        if(isWbAppInstalled() == false) {
            Toast.makeText(getReactApplicationContext().getBaseContext(), R.string.check_sina, Toast.LENGTH_SHORT).show();
            return ;
        }
        // The handler is bound to the current activity and rebuilt when that activity is replaced.
        WbShareHandler shareHandler= getShareHandler();
        if (shareHandler == null) {
            return ;
        }
        // registerApp runs on every share, before shareMessage, on whichever handler
        // getShareHandler returned.
        shareHandler.registerApp();
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.mediaObject = getWebpageObj(reactJsonParams);
        shareHandler.shareMessage(weiboMessage, true);
    }

    /**
     * Counts the app as installed only when the SDK reports app info and that info passes
     * isLegal().
     */
    private boolean isWbAppInstalled() {
        WbAppInfo wbAppInfo = WeiboAppManager.getInstance(getReactApplicationContext()).getWbAppInfo();
        if(wbAppInfo!=null && wbAppInfo.isLegal()) {
          return true;
        }
        return false;
    }

    /**
     * Returns null when there is no current activity, which makes sendSinaShare stop without
     * sharing. Activities are compared by reference, so a recreated activity gets a new handler
     * even if it is of the same class.
     */
    private WbShareHandler getShareHandler() {
        Activity activity = getReactApplicationContext().getCurrentActivity();
        if (activity == null) {
            return null;
        }
        if (shareActivity != activity) {
            shareActivity = activity;
            shareHandler = new WbShareHandler(activity);
        }
        return shareHandler;
    }
    /**
     * Each call gets a fresh GUID as identify. title, description and url (as actionUrl) are
     * copied when present, the thumbnail is always the launcher icon decoded from resources, and
     * defaultText is a fixed string.
     */
    private WebpageObject getWebpageObj(ReadableMap reactJsonParams) {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        if (reactJsonParams.hasKey("title")) {
            mediaObject.title = reactJsonParams.getString("title");
        }
        if (reactJsonParams.hasKey("description")) {
            mediaObject.description = reactJsonParams.getString("description");
        }
        Bitmap bitmap = BitmapFactory.decodeResource(getReactApplicationContext().getBaseContext().getResources(), R.mipmap.ic_launcher);
        mediaObject.setThumbImage(bitmap);
        if (reactJsonParams.hasKey("url")) {
            mediaObject.actionUrl = reactJsonParams.getString("url");
        }
        mediaObject.defaultText = "壹题库";
        return mediaObject;
    }
}
