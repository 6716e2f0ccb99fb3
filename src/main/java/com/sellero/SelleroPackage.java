/*
 * Creates the three native modules that JS can call, the HTTP module and the QQ and Weibo share
 * modules, all bound to the one React context it is given, which is how they share the current
 * activity.
 */
package com.sellero;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.sellero.https.HttpNetwork;
import com.sellero.share.QQShareModule;
import com.sellero.share.SinaShareModule;

import java.util.Arrays;
import java.util.List;

public class SelleroPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(new HttpNetwork(reactContext), new QQShareModule(reactContext),
                new SinaShareModule(reactContext));
    }
}
