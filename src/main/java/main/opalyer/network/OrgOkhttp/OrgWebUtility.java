/*
 * Shared HTTP constants plus an interceptor that applies the same response-header rewrite as
 * OrgCacheControlInterceptor. The interceptor field stays null until init() is called.
 */
package main.opalyer.network.OrgOkhttp;

import com.orange.player.MyApplication;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;

public class OrgWebUtility {


    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");



    /**
     * 30 * 1024 * 1024 = 31,457,280 bytes.
     */
    public static final int OK_HTTP_CACHE_MAX_SIZE = 30 * 1024 * 1024;

    /**
     * Null until init() runs, and each call to init() replaces it with a new instance.
     */
    public static Interceptor REWRITE_CACHE_CONTROL_INTERCEPTOR;
    /**
     * Header name, also used by OrgCacheControlInterceptor.
     */
    public static final String USER_AGENT = "User-Agent";

    public static void init() {
        REWRITE_CACHE_CONTROL_INTERCEPTOR = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = null;
                try {

                    // The request is passed on unchanged; only the response headers below are
                    // rewritten.
                    Response originalResponse = chain.proceed(chain.request());

                    response = originalResponse.newBuilder()
                            .removeHeader("Pragma")
                            .header("Cache-Control", String.format("max-age=%d", 60))
                            .header(USER_AGENT, "opalyer " + MyApplication.appInfo.getVersionCode())
                            .addHeader("ver-name", MyApplication.appInfo.getVersionName())
                            .build();
                } catch (Throwable e) {
                    // Anything above that throws is printed and passed on to the caller.
                    e.printStackTrace();
                    throw e;
                }
                return response;
            }
        };
    }
}
