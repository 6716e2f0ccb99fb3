/*
 * Builds the app's single shared HTTP client, with an in-memory cookie jar, once at startup, and
 * lists the React packages whose native modules get registered.
 */
package com.sellero;

import android.app.Application;

import com.facebook.react.ReactPackage;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.cookie.CookieJarImpl;
import com.zhy.http.okhttp.cookie.store.MemoryCookieStore;

import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;

public class MainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // HttpNetwork clears this cookie jar when the catalyst instance is destroyed.
        OkHttpUtils.initClient(new OkHttpClient.Builder().cookieJar(new CookieJarImpl(new MemoryCookieStore())).build());
    }

    /**
     * ExampleHost reads this list to build the modules it drives, so a package added here is
     * picked up by every test.
     */
    public List<ReactPackage> getPackages() {
        return Arrays.<ReactPackage>asList(new SelleroPackage());
    }
}
