// Stand-in for OkHttpUtils, which no registry here serves; OkHttp 3 does the HTTP work.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

@SuppressWarnings("unchecked")
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
    private String url;
    private Object tag;
    private final Headers.Builder headers = new Headers.Builder();

    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    public T addHeader(String key, String val) {
        headers.add(key, val);
        return (T) this;
    }

    /** The body to post, or null for a GET. */
    protected abstract RequestBody body();

    public RequestCall build() {
        RequestBody body = body();
        return new RequestCall(new Request.Builder().url(url).tag(tag).headers(headers.build())
                .method(body == null ? "GET" : "POST", body).build());
    }
}
