// Stand-in for OkHttpUtils, which no registry here serves; OkHttp 3 does the HTTP work.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static volatile OkHttpUtils mInstance;
    private final OkHttpClient mOkHttpClient;

    private OkHttpUtils(OkHttpClient okHttpClient) {
        mOkHttpClient = okHttpClient;
    }

    /**
     * Replaces any earlier instance on every call, unlike OkHttpUtils, which keeps the first
     * client.
     */
    public static OkHttpUtils initClient(OkHttpClient okHttpClient) {
        mInstance = new OkHttpUtils(okHttpClient);
        return mInstance;
    }

    /**
     * Returns null before initClient, unlike OkHttpUtils, which builds a default client.
     */
    public static OkHttpUtils getInstance() {
        return mInstance;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public void cancelTag(Object tag) {
        Dispatcher dispatcher = mOkHttpClient.dispatcher();
        List<Call> calls = new ArrayList<>(dispatcher.queuedCalls());
        calls.addAll(dispatcher.runningCalls());
        for (Call call : calls) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
