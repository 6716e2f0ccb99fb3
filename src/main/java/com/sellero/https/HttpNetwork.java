/*
 * Exposes HTTP requests to JavaScript under the name RCTHttpNetwork. sendRequest picks GET or POST
 * from the params map, and postMethod further splits POST into JSON, multipart file upload or form
 * submission by the Content-Type header. Each sender adds an Accept header (the caller's value or
 * application/json), tags the request with its own fixed tag, and resolves the JS promise with a
 * map holding either "response" or "error", so network failures reach JavaScript as resolved
 * values rather than rejections. When the catalyst instance is destroyed, the mShuttingDown flag
 * makes late callbacks skip the promise, and cancelAllRequests cancels by those same tags and
 * empties the shared cookie store.
 */
package com.sellero.https;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.IllegalViewOperationException;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.cookie.CookieJarImpl;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.CookieJar;
import okhttp3.MediaType;

public class HttpNetwork extends ReactContextBaseJavaModule {
    /**
     * Written on teardown and read by every response callback; once true, results that arrive
     * afterwards are dropped, so no promise is touched after the bridge is gone.
     */
    private boolean mShuttingDown = false;
    public HttpNetwork(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RCTHttpNetwork";
    }

    @Override
    public void initialize() {
        super.initialize();
    }

    /**
     * 页面被销毁的时候将走次方法，我们在此停止请求，并清空Cookie
     */
    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        // The flag is set before cancelling so that any callback fired during the cancellation
        // already sees it and leaves the promise alone.
        mShuttingDown = true;
        // Cancel all requests.
        cancelAllRequests();
    }

    /**
     * Cancels the requests under each of the tags that this module gives them, then clears the
     * cookies.
     */
    private synchronized void cancelAllRequests() {
        // These strings must match the tag() values used in getMethod, postForm, postJsonString
        // and postUploadFile; a new request kind with a new tag would not be cancelled here unless
        // its tag is added to this array.
        for (String tag : new String[]{"GET", "postForm", "postJson", "postFile"}) {
            OkHttpUtils.getInstance().cancelTag(tag);
        }
        // Cookies are cleared only when the client's jar is the library's CookieJarImpl; any other
        // jar is left as it is.
        CookieJar cookieJar = OkHttpUtils.getInstance().getOkHttpClient().cookieJar();
        // Clear the cached cookies
        if(cookieJar != null && cookieJar instanceof CookieJarImpl) {
            ((CookieJarImpl)cookieJar).getCookieStore().removeAll();
        }
    }
    /**
     *  构建请求客户端，向服务器发送请求
     * @param reactJsonUrl 请求服务器的url
     * @param reactJsonParams 请求服务器需要携带的参数
     * @param promise 请求结果的回调
     */
    @ReactMethod
    public void sendRequest(String reactJsonUrl, ReadableMap reactJsonParams, Promise promise) {
        // A null url or params map returns before any request is built or the promise is touched.
        if (reactJsonUrl == null || reactJsonParams == null) {
            return;
        }
        OkHttpUtils okHttpUtils  = OkHttpUtils.getInstance();
        //JS传递过来的请求类型分为Get、Post
        if (reactJsonParams.hasKey("method")) {
            String method = reactJsonParams.getString("method");
            if ("POST".equals(method)) {
                postMethod(okHttpUtils, reactJsonUrl, reactJsonParams.hasKey("headers") ? reactJsonParams.getMap("headers") : null,
                        reactJsonParams.hasKey("body") ? reactJsonParams.getMap("body") : null, promise);
            } else {
                // GET reads its header map from the key header, not headers as the POST branch
                // does, and takes only Accept from it.
                getMethod(okHttpUtils, reactJsonUrl, reactJsonParams.hasKey("header") ? reactJsonParams.getMap("header"): null, promise);
            }
        } else {
            getMethod(okHttpUtils, reactJsonUrl, null, promise);
        }
    }
    /**
     * Builds a GET whose only header is Accept and runs it asynchronously. onError resolves
     * {error: message}, onResponse resolves {response: body}, and reject is used only if building
     * the result map throws IllegalViewOperationException.
     */
    private void getMethod(OkHttpUtils okHttpUtils, String reactJsonUrl, ReadableMap reactJsonHeaders, Promise promise) {
        GetBuilder getBuilder = OkHttpUtils.get();
        if (reactJsonHeaders != null && reactJsonHeaders.hasKey("Accept")) {
            getBuilder.addHeader("Accept", reactJsonHeaders.getString("Accept"));
        } else {
            getBuilder.addHeader("Accept", "application/json");
        }
        getBuilder.url(reactJsonUrl).tag("GET").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (!mShuttingDown) {
                    try {
                        WritableMap map = Arguments.createMap();
                        map.putString("error", e.getMessage());
                        promise.resolve(map);
                    } catch (IllegalViewOperationException i) {
                        promise.reject(i);
                    }
                }
            }
            @Override
            public void onResponse(String response, int id) {
                if (!mShuttingDown) {
                    try {
                        WritableMap map = Arguments.createMap();
                        map.putString("response", response);
                        promise.resolve(map);
                    } catch (IllegalViewOperationException i) {
                        promise.reject(i);
                    }
                }
            }
        });
    }
    /**
     * Flattens the body map into string pairs, then chooses the encoding by exact comparison of
     * Content-Type. application/json;charset=utf-8 (no space) posts JSON, and multipart/form-data
     * uploads a file. Anything else, including a missing header or application/json; charset=utf-8
     * with a space, posts a form.
     */
    private void postMethod(OkHttpUtils okHttpUtils, String reactJsonUrl, ReadableMap reactJsonHeaders, ReadableMap reactJsonParams, Promise promise) {
        Map<String, String> params = new HashMap<String, String>();
        if (reactJsonParams != null) {
            ReadableMapKeySetIterator iterator = reactJsonParams.keySetIterator();
            while (iterator.hasNextKey()) {
                String key = iterator.nextKey();
                // Every body value is read with getString, so callers should pass each value as a
                // string.
                params.put(key, reactJsonParams.getString(key));
            }
        }
        if (reactJsonHeaders != null && reactJsonHeaders.hasKey("Content-Type") && "application/json;charset=utf-8".equals(reactJsonHeaders.getString("Content-Type"))) {
            postJsonString(okHttpUtils, reactJsonUrl, reactJsonHeaders, params, promise);
        } else if (reactJsonHeaders != null && reactJsonHeaders.hasKey("Content-Type") && "multipart/form-data".equals(reactJsonHeaders.getString("Content-Type"))) {
            // The multipart branch reads name, filename and fileUrl from the body map. These keys
            // also stay in params, so they are sent as ordinary form fields alongside the file.
            String name = reactJsonParams.getString("name");
            String filename = reactJsonParams.getString("filename");
            String fileUrl = reactJsonParams.getString("fileUrl");
            postUploadFile(okHttpUtils, reactJsonUrl, reactJsonHeaders, params, name, filename, fileUrl, promise);
        } else {
            //默认是Post提交Form表单的格式
            postForm(okHttpUtils, reactJsonUrl, reactJsonHeaders, params, promise);
        }
    }
    /**
     * Posts params as form fields under the postForm tag. Only Accept is taken from the caller's
     * headers, and a successful response is also printed to standard output before the promise is
     * resolved.
     */
    private void postForm(OkHttpUtils okHttpUtils, String reactJsonUrl, ReadableMap reactJsonHeaders, Map<String, String> params, Promise promise) {
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        if (reactJsonHeaders != null && reactJsonHeaders.hasKey("Accept")) {
            postFormBuilder.addHeader("Accept", reactJsonHeaders.getString("Accept"));
        } else {
            postFormBuilder.addHeader("Accept", "application/json");
        }
        postFormBuilder.url(reactJsonUrl).params(params).tag("postForm").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (!mShuttingDown) {
                    try {
                        WritableMap map = Arguments.createMap();
                        map.putString("error", e.getMessage());
                        promise.resolve(map);
                    } catch (IllegalViewOperationException i) {
                        promise.reject(i);
                    }
                }
            }
            @Override
            public void onResponse(String response, int id) {
                if (!mShuttingDown) {
                    System.out.println(response);
                    try {
                        WritableMap map = Arguments.createMap();
                        map.putString("response", response);
                        promise.resolve(map);
                    } catch (IllegalViewOperationException i) {
                        promise.reject(i);
                    }
                }
            }
        });
    }
    /**
     * Serialises params with Gson into a flat JSON object, with keys in HashMap order. For
     * example, title=a and id=7 become {"title":"a","id":"7"}, with every value quoted because all
     * were read as strings. The request is posted with an application/json media type under the
     * postJson tag.
     */
    private void postJsonString(OkHttpUtils okHttpUtils, String reactJsonUrl, ReadableMap reactJsonHeaders, Map<String, String> params, Promise promise) {
        PostStringBuilder postStringBuilder = OkHttpUtils.postString();
        if (reactJsonHeaders != null && reactJsonHeaders.hasKey("Accept")) {
            postStringBuilder.addHeader("Accept", reactJsonHeaders.getString("Accept"));
        } else {
            postStringBuilder.addHeader("Accept", "application/json");
        }
        postStringBuilder.url(reactJsonUrl).content(new Gson().toJson(params)).mediaType(MediaType.parse("application/json; charset=utf-8"))
                         .tag("postJson").build().execute(new StringCallback() {
                             @Override
                             public void onError(Call call, Exception e, int id) {
                                 if (!mShuttingDown) {
                                     try {
                                         WritableMap map = Arguments.createMap();
                                         map.putString("error", e.getMessage());
                                         promise.resolve(map);
                                     } catch (IllegalViewOperationException i) {
                                         promise.reject(i);
                                     }
                                 }
                             }
                             @Override
                             public void onResponse(String response, int id) {
                                 if (!mShuttingDown) {
                                     try {
                                         WritableMap map = Arguments.createMap();
                                         map.putString("response", response);
                                         promise.resolve(map);
                                     } catch (IllegalViewOperationException i) {
                                         promise.reject(i);
                                     }
                                 }
                             }
                         });
    }
    /**
     * Builds a multipart request with one file part, named by name and filename, plus every entry
     * of params as extra fields. It is tagged postFile so that teardown can cancel it.
     */
    private void postUploadFile(OkHttpUtils okHttpUtils, String reactJsonUrl, ReadableMap reactJsonHeaders, Map<String, String> params, String name, String filename, String fileUrl, Promise promise) {
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        if (reactJsonHeaders != null && reactJsonHeaders.hasKey("Accept")) {
            postFormBuilder.addHeader("Accept", reactJsonHeaders.getString("Accept"));
        } else {
            postFormBuilder.addHeader("Accept", "application/json");
        }
        File file = new File(fileUrl);
        postFormBuilder.addFile(name, filename, file).url(reactJsonUrl).params(params).tag("postFile").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (!mShuttingDown) {
                    try {
                        WritableMap map = Arguments.createMap();
                        map.putString("error", e.getMessage());
                        promise.resolve(map);
                    } catch (IllegalViewOperationException i) {
                        promise.reject(i);
                    }
                }
            }
            @Override
            public void onResponse(String response, int id) {
                if (!mShuttingDown) {
                    try {
                        WritableMap map = Arguments.createMap();
                        map.putString("response", response);
                        promise.resolve(map);
                    } catch (IllegalViewOperationException i) {
                        promise.reject(i);
                    }
                }
            }
        });
    }
}
