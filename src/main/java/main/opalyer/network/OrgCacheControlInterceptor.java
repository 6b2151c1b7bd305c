package main.opalyer.network;

import com.orange.player.MyApplication;

import java.io.IOException;

import main.opalyer.network.OrgOkhttp.OrgWebUtility;

import okhttp3.Interceptor;
import okhttp3.Response;


public class OrgCacheControlInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = null;
        try {

            // If proceed throws, the error is printed and passed on to the caller.
            Response originalResponse = chain.proceed(chain.request());
            // header() replaces any existing value, while addHeader() appends. A ver-name sent by
            // the server is therefore kept next to the added one.
            response = originalResponse.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", String.format("max-age=%d", 60))
                    .header(OrgWebUtility.USER_AGENT, "opalyer " + MyApplication.appInfo.getVersionCode())
                    .addHeader("ver-name", MyApplication.appInfo.getVersionName())
                    .build();
        } catch (Throwable e) {
            e.printStackTrace();
            throw e;
        }
        return response;

    }
}
