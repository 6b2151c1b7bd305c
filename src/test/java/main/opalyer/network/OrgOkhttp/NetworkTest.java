/*
 * Runs the app's HTTP layer against a local JDK HttpServer that records the last request's method,
 * query, headers and body and counts every hit. It covers signed GET and POST requests, the
 * encrypted POST, OrgWeb's static helpers, the offline cache and the cache-control interceptors.
 * Any path answers the JSON in OK with status 200, except /fail, which answers "no" with status
 * 500. setUp points the app context and file base path at the Robolectric application first.
 * tearDown stops the server and clears the HTTP cache so hit counts and cached answers don't leak
 * between tests.
 */
package main.opalyer.network.OrgOkhttp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.orange.independent.AppTestRunner;
import com.orange.player.MyApplication;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import main.box.logical.LSign;
import main.opalyer.network.OrgCacheControlInterceptor;
import main.opalyer.network.OrgOkhttp.Cache.OkHttpCache;
import main.opalyer.network.OrgOkhttp.WebFac.DefaultHttp;
import main.opalyer.network.OrgOkhttp.WebFac.OKHttpGet;
import main.opalyer.network.OrgOkhttp.impcallback.OrgWebOnListener;
import main.opalyer.network.data.DResult;
import main.opalyer.network.data.UrlParam;
import main.opalyer.rbrs.utils.OrgConfigPath;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class NetworkTest {
    /**
     * The JSON msg is null on purpose: several tests check that parsed results still expose "" for
     * it.
     */
    private static final String OK = "{\"status\":1,\"msg\":null,\"data\":{\"a\":\"b\"}}";
    private HttpServer server;
    private String base;
    /**
     * Counts every request the server answers; the cache test uses it to tell a network answer
     * from a cached one.
     */
    private final AtomicInteger hits = new AtomicInteger();
    /**
     * Written on the server's handler thread and read on the test thread, hence volatile.
     */
    private volatile String method;
    private volatile String query;
    private volatile String body;
    private volatile com.sun.net.httpserver.Headers headers;

    @Before
    public void setUp() throws Exception {
        MyApplication.AppContext = RuntimeEnvironment.getApplication();
        OrgConfigPath.PathBase = RuntimeEnvironment.getApplication().getFilesDir().getPath();
        // Port 0 lets the system pick a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            hits.incrementAndGet();
            method = ex.getRequestMethod();
            query = ex.getRequestURI().getRawQuery();
            headers = ex.getRequestHeaders();
            body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] out = ex.getRequestURI().getPath().equals("/fail") ? "no".getBytes() : OK.getBytes(StandardCharsets.UTF_8);
            // Sent on every answer so the interceptor test can show the header being removed.
            ex.getResponseHeaders().add("Pragma", "no-cache");
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/fail") ? 500 : 200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
        OkHttpCache.clearCache();
    }

    private static HashMap<String, String> params() {
        // b is inserted before a and holds a space, so the tests can see both the sorting and the
        // encoding of the space as '+'.
        HashMap<String, String> p = new LinkedHashMap<>();
        p.put("b", "2 3");
        p.put("a", "1");
        return p;
    }

    private static <T> OrgWebOnListener<T> listener(CompletableFuture<T> success, CompletableFuture<T> failure) {
        return new OrgWebOnListener<T>() {
            @Override
            public void onSuccess(T t) {
                success.complete(t);
            }

            @Override
            public void onFailed(T t) {
                failure.complete(t);
            }
        };
    }

    /**
     * With no active network the app treats itself as offline, which makes the GET layer answer
     * from its cache.
     */
    private static void setOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void getSendsSignedQueryAndGivesBodyResultsAndListeners() throws Exception {
        assertEquals(OK, new DefaultHttp().createGet().url(base + "/ok").setParam(params()).getResultSynBeString());
        assertEquals("GET", method);
        assertEquals(OrgWeb.hashMap2UrlPs(params(), true), query);
        assertEquals("androidAlone", headers.getFirst("x-env"));
        // x-ts must be a ten-digit number.
        assertTrue(headers.getFirst("x-ts").matches("\\d{10}"));
        // The signature is the MD5 of the sorted, encoded query "a=1&b=2+3" followed by the
        // Android salt.
        assertEquals(LSign.getFileMD5("a=1&b=2+3" + UrlParam.getAndroidSalt()), headers.getFirst("x-sign"));
        // A 500 answer yields null from the string call rather than the "no" body.
        assertNull(new DefaultHttp().createGet().url(base + "/fail").setParam(params()).getResultSynBeString());

        DResult result = new DefaultHttp().createGet().url(base + "/ok").setParam(params()).getResultSyn();
        assertEquals(1, result.status);
        CompletableFuture<DResult> success = new CompletableFuture<>();
        new DefaultHttp().createGet().url(base + "/ok").setParam(params()).execute(listener(success, new CompletableFuture<>()));
        assertEquals(1, success.get(10, TimeUnit.SECONDS).status);
        CompletableFuture<String> text = new CompletableFuture<>();
        new DefaultHttp().createGet().url(base + "/ok").setParam(params()).executeGetS(listener(text, new CompletableFuture<>()));
        assertEquals(OK, text.get(10, TimeUnit.SECONDS));
        CompletableFuture<DResult> failed = new CompletableFuture<>();
        // Port 1 on localhost is not served, so the call fails and onFailed receives null.
        new DefaultHttp().createGet().url("http://localhost:1/x").setParam(params()).execute(listener(new CompletableFuture<>(), failed));
        assertNull(failed.get(10, TimeUnit.SECONDS));
    }

    @Test
    public void postSendsFormBodyAndParsesResult() throws Exception {
        assertEquals(OK, new DefaultHttp().createPost().url(base + "/ok").setParam(params()).getResultSynBeString());
        assertEquals("POST", method);
        // POST sends the same encoded pairs as GET, but in the body.
        assertEquals(OrgWeb.hashMap2UrlPs(params(), true), body);
        // The JSON msg is null, yet the parsed result holds "".
        assertEquals("", new DefaultHttp().createPost().url(base + "/ok").setParam(params()).getResultSyn().msg);
        CompletableFuture<DResult> success = new CompletableFuture<>();
        new DefaultHttp().createPost().url(base + "/ok").setParam(params()).execute(listener(success, new CompletableFuture<>()));
        assertEquals("", success.get(10, TimeUnit.SECONDS).msg);
        // The raw response is closed by try-with-resources so its connection goes back to the
        // pool.
        try (Response response = new DefaultHttp().createPost().url(base + "/ok").setParam(params()).getOkHttpResponse()) {
            assertEquals(200, response.code());
        }
        CompletableFuture<DResult> failed = new CompletableFuture<>();
        new DefaultHttp().createPost().url(base + "/fail").setParam(params()).execute(listener(new CompletableFuture<>(), failed));
        assertNull(failed.get(10, TimeUnit.SECONDS));
        CompletableFuture<String> failedText = new CompletableFuture<>();
        new DefaultHttp().createPost().url(base + "/fail").setParam(params()).executeGetS(listener(new CompletableFuture<>(), failedText));
        assertNull(failedText.get(10, TimeUnit.SECONDS));
    }

    @Test
    public void postEncryptSignsTheSameQueryEveryWay() throws Exception {
        String version = MyApplication.appInfo.getVersionName();
        // The signature covers a, android_cur_ver and b in sorted order, with the salt appended.
        String sign = LSign.getFileMD5("a=1&android_cur_ver=" + version + "&b=2" + UrlParam.getAndroidSalt());
        // The query keeps the express string's own order, then adds android_cur_ver and sign at
        // the end.
        String expected = "b=2&a=1&android_cur_ver=" + version + "&sign=" + sign;

        assertEquals(OK, new DefaultHttp().createPostEncrypt().url(base + "/ok").setExpress("b=2&a=1").setParam(params()).getResultSynBeString());
        assertEquals(expected, query);
        assertEquals(sign, headers.getFirst("x-sign"));
        assertEquals(OrgWeb.hashMap2UrlPs(params(), true), body);
        assertEquals(1, new DefaultHttp().createPostEncrypt().url(base + "/ok").setExpress("b=2&a=1").setParam(params()).getResultSyn().status);
        assertEquals(expected, query);
        // Without setExpress the encrypted POST gives null.
        assertNull(new DefaultHttp().createPostEncrypt().url(base + "/ok").setParam(params()).getResultSynBeString());
    }

    @Test
    public void orgWebStaticsGetPostDownloadAndUpload() throws Exception {
        HashMap<String, String> p = new HashMap<>();
        p.put("a", "x y");
        // With encoding on, the space becomes '+'; with it off, the raw space is kept.
        assertEquals("a=x+y", OrgWeb.hashMap2UrlPs(p, true));
        assertEquals("a=x y", OrgWeb.hashMap2UrlPs(p, false));
        p.put("a", null);
        // A null value is written as an empty one.
        assertEquals("a=", OrgWeb.hashMap2UrlPs(p, true));

        p.put("a", "1");
        assertEquals(1, OrgWeb.getSyn(base + "/ok", p).status);
        assertEquals("a=1", query);
        assertEquals("", OrgWeb.getSyn(base + "/ok").msg);
        assertNull(OrgWeb.getSyn(base + "/fail"));
        assertEquals("", OrgWeb.postSyn(base + "/ok", p).msg);
        assertEquals("a=1", body);
        assertEquals(1, OrgWeb.postSyn(base + "/ok", "raw=1").status);
        assertEquals("raw=1", body);

        assertArrayEquals(OK.getBytes(StandardCharsets.UTF_8), OrgWeb.downFile(base + "/ok"));
        assertNull(OrgWeb.downFile(base + "/fail"));
        assertTrue(OrgWeb.uploadFile(base + "/ok", new byte[]{1, 2, 3}));
        // Three raw bytes arrive as a three-character body.
        assertEquals(3, body.length());
        assertFalse(OrgWeb.uploadFile(base + "/fail", new byte[]{1}));
        for (ConnectionPool pool : new ConnectionPool[]{OrgWeb.client.connectionPool(), OKHttpGet.getInstance().getOkHttpClient().connectionPool()}) {
            // Every pooled connection must be idle, meaning each helper closed its responses.
            assertEquals(pool.connectionCount(), pool.idleConnectionCount());
        }
    }

    @Test
    public void getAnsweredOnlineIsAnsweredFromCacheOffline() throws Exception {
        HashMap<String, String> p = params();
        // The ts value differs between the online and the offline call, yet the offline call is
        // still answered from the cache.
        p.put("ts", "111");
        assertEquals(OK, new DefaultHttp().createGet().url(base + "/ok").setParam(p).getResultSynBeString());
        assertEquals(1, hits.get());

        setOffline();
        p.put("ts", "222");
        assertEquals(OK, new DefaultHttp().createGet().url(base + "/ok").setParam(p).getResultSynBeString());
        assertEquals(1, new DefaultHttp().createGet().url(base + "/ok").setParam(p).getResultSyn().status);
        // Both offline calls leave the hit count at 1, so neither reached the server.
        assertEquals(1, hits.get());

        OkHttpCache.clearCache();
        // clearCache removes the cache directory itself.
        assertFalse(new File(OkHttpCache.OK_CACHE_PATH).exists());
        assertEquals(OK, new DefaultHttp().createGet().url(base + "/ok").setParam(p).getResultSynBeString());
        // Still offline, but with an empty cache the request goes to the server, raising the count
        // to 2.
        assertEquals(2, hits.get());
    }

    @Test
    public void cacheControlInterceptorsRewriteResponseHeaders() throws Exception {
        OrgWebUtility.init();
        for (Interceptor interceptor : new Interceptor[]{new OrgCacheControlInterceptor(), OrgWebUtility.REWRITE_CACHE_CONTROL_INTERCEPTOR}) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).build();
            try (Response response = client.newCall(new Request.Builder().url(base + "/ok").build()).execute()) {
                assertEquals("max-age=60", response.header("Cache-Control"));
                assertEquals("opalyer " + MyApplication.appInfo.getVersionCode(), response.header("User-Agent"));
                assertEquals(MyApplication.appInfo.getVersionName(), response.header("ver-name"));
                assertNull(response.header("Pragma"));
            }
            try {
                // An unreachable host must surface as an IOException from execute, not as a
                // rewritten response.
                client.newCall(new Request.Builder().url("http://localhost:1/x").build()).execute();
                fail();
            } catch (IOException expected) {
            }
        }
    }
}
