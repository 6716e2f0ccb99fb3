// Stand-in for OkHttpUtils, which no registry here serves; OkHttp 3 does the HTTP work.
package com.zhy.http.okhttp.builder;

import okhttp3.RequestBody;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    @Override
    protected RequestBody body() {
        return null;
    }
}
