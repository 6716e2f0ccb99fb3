// Stand-in for OkHttpUtils, which no registry here serves; OkHttp 3 does the HTTP work.
package com.zhy.http.okhttp.builder;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** Form-encoded, or multipart once a file is added. */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    private final Map<String, String> params = new LinkedHashMap<>();
    private final MultipartBody.Builder files = new MultipartBody.Builder().setType(MultipartBody.FORM);
    private boolean hasFiles;

    public PostFormBuilder params(Map<String, String> params) {
        this.params.putAll(params);
        return this;
    }

    public PostFormBuilder addFile(String name, String filename, File file) {
        // Always sends application/octet-stream, unlike OkHttpUtils, which guesses the part's type
        // from the filename.
        files.addFormDataPart(name, filename, RequestBody.create(MediaType.parse("application/octet-stream"), file));
        hasFiles = true;
        return this;
    }

    @Override
    protected RequestBody body() {
        if (hasFiles) {
            params.forEach(files::addFormDataPart);
            return files.build();
        }
        FormBody.Builder form = new FormBody.Builder();
        params.forEach(form::add);
        return form.build();
    }
}
