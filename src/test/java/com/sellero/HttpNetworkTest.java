/*
 * Checks the HTTP native module against a local MockWebServer. Each test queues responses, calls
 * sendRequest with a JS-style params map, waits on an Outcome and then reads the requests the
 * server recorded. It covers default and given Accept headers, form, JSON and multipart POST
 * bodies, errors that come back as resolved values, and teardown, which cancels running calls and
 * clears the shared cookie jar.
 */
package com.sellero;

import static com.sellero.ExampleHost.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.facebook.react.bridge.ReadableMap;
import com.sellero.https.HttpNetwork;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

@RunWith(RobolectricTestRunner.class)
public class HttpNetworkTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own server, and
     * tearDown shuts it down.
     */
    private final MockWebServer server = new MockWebServer();
    private HttpNetwork http;

    @Before
    public void setUp() throws Exception {
        server.start();
        // Builds every module of MainApplication's packages, as the app would, and keeps only the
        // one registered as "RCTHttpNetwork".
        http = (HttpNetwork) ExampleHost.start(Robolectric.buildActivity(Activity.class).setup().get()).get("RCTHttpNetwork");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Waits up to 10 seconds. A rejection would hand over a Throwable and fail the cast, and
     * silence throws TimeoutException.
     */
    private ReadableMap send(String params) throws Exception {
        ExampleHost.Outcome promise = new ExampleHost.Outcome();
        http.sendRequest(server.url("/").toString(), map(params), promise);
        return (ReadableMap) promise.get(10);
    }

    @Test
    public void getResolvesTheBodyWithTheAcceptHeader() throws Exception {
        // The server answers in the order responses were queued, so the first send gets "hello".
        server.enqueue(new MockResponse().setBody("hello"));
        server.enqueue(new MockResponse().setBody("page"));
        assertEquals("hello", send("{}").getString("response"));
        assertEquals("page", send("{method:'GET', header:{Accept:'text/html'}}").getString("response"));
        // takeRequest returns requests in arrival order, and send waits for each reply, so the
        // first one taken belongs to the first send.
        RecordedRequest first = server.takeRequest();
        assertEquals("GET", first.getMethod());
        // No Accept was given, so the module sends application/json.
        assertEquals("application/json", first.getHeader("Accept"));
        assertEquals("text/html", server.takeRequest().getHeader("Accept"));
    }

    @Test
    public void postSendsTheBodyAsAForm() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        assertEquals("ok", send("{method:'POST', headers:{Accept:'text/plain'}, body:{k:'v'}}").getString("response"));
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("text/plain", request.getHeader("Accept"));
        assertEquals("application/x-www-form-urlencoded", request.getHeader("Content-Type"));
        assertEquals("k=v", request.getBody().readUtf8());
    }

    @Test
    public void postSendsJsonOnlyForTheExactContentType() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        server.enqueue(new MockResponse().setBody("ok"));
        // Only the exact value 'application/json;charset=utf-8' gives a JSON body. The plain
        // 'application/json' sent next still goes out as a form, as the last assertion shows.
        send("{method:'POST', headers:{'Content-Type':'application/json;charset=utf-8'}, body:{a:'1'}}");
        send("{method:'POST', headers:{'Content-Type':'application/json'}, body:{a:'1'}}");
        RecordedRequest json = server.takeRequest();
        // OkHttp writes the media type back with a space after the semicolon.
        assertEquals("application/json; charset=utf-8", json.getHeader("Content-Type"));
        assertEquals("{\"a\":\"1\"}", json.getBody().readUtf8());
        assertEquals("a=1", server.takeRequest().getBody().readUtf8());
    }

    @Test
    public void multipartUploadsTheFileBesideTheFields() throws Exception {
        File file = File.createTempFile("upload", ".txt");
        Files.write(file.toPath(), "file content".getBytes());
        server.enqueue(new MockResponse().setBody("uploaded"));
        // The keys name, filename and fileUrl describe the file part, and the other keys, such as
        // k, become plain form fields beside it.
        assertEquals("uploaded", send("{method:'POST', headers:{'Content-Type':'multipart/form-data'}, body:{name:'photo', filename:'a.txt', fileUrl:'"
                + file.getPath() + "', k:'v'}}").getString("response"));
        RecordedRequest request = server.takeRequest();
        String body = request.getBody().readUtf8();
        assertTrue(request.getHeader("Content-Type").startsWith("multipart/form-data"));
        assertTrue(body.contains("name=\"photo\"; filename=\"a.txt\""));
        assertTrue(body.contains("file content"));
        assertTrue(body.contains("name=\"k\""));
    }

    @Test
    public void failedRequestsResolveAnError() throws Exception {
        // A 500 status still resolves, with an "error" entry whose text contains the code.
        server.enqueue(new MockResponse().setResponseCode(500));
        assertTrue(send("{}").getString("error").contains("500"));
        // With the server stopped the connection is refused, and the POST path resolves an error
        // too, with no "response" key.
        server.shutdown();
        ReadableMap refused = send("{method:'POST', body:{k:'v'}}");
        assertFalse(refused.hasKey("response"));
        assertTrue(refused.hasKey("error"));
    }

    @Test
    public void teardownCancelsRequestsAndClearsCookies() throws Exception {
        // The first reply sets a cookie, and the second request must carry it back, which shows
        // that the client's cookie jar is in use.
        server.enqueue(new MockResponse().addHeader("Set-Cookie", "sid=42").setBody("in"));
        server.enqueue(new MockResponse().setBody("again"));
        // This reply never arrives, so the third call stays running until something cancels it.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        send("{}");
        send("{}");
        server.takeRequest();
        assertEquals("sid=42", server.takeRequest().getHeader("Cookie"));

        ExampleHost.Outcome pending = new ExampleHost.Outcome();
        http.sendRequest(server.url("/").toString(), map("{}"), pending);
        // Waiting until the server has the request makes sure the call is running before teardown.
        server.takeRequest();
        http.onCatalystInstanceDestroy();
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        // Polls for up to 50 × 100 ms = 5 s for the dispatcher to empty after cancellation.
        for (int i = 0; i < 50 && client.dispatcher().runningCallsCount() > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, client.dispatcher().runningCallsCount());
        // A cancelled call never settles its promise, so JS would see neither a result nor an
        // error.
        assertFalse(pending.isDone());
        assertTrue(client.cookieJar().loadForRequest(server.url("/")).isEmpty());
    }
}
