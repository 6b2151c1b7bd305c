/*
 * Sends POST requests whose query string is signed. Each request method appends the app version to
 * the express query string, sorts its name=value pairs by name with UrlParam, hashes the joined
 * pairs plus the salt with MD5, and appends the lowercase hex digest as sign before adding the
 * whole query to url. The parameter map goes in the request body and is not part of the signature.
 * The five request methods repeat this same build sequence and differ only in whether the call is
 * synchronous or queued and in what they hand back: raw text, a checked DResult, a listener
 * callback, or the OkHttp Response itself.
 */
package main.opalyer.network.OrgOkhttp.WebFac;

import com.google.gson.Gson;
import com.orange.player.MyApplication;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import main.opalyer.network.OrgOkhttp.OrgWeb;
import main.opalyer.network.OrgOkhttp.OrgWebUtility;
import main.opalyer.network.OrgOkhttp.impcallback.OrgWebOnListener;
import main.opalyer.network.data.DParamValue;
import main.opalyer.network.data.DResult;
import main.opalyer.network.data.UrlParam;
import main.opalyer.rbrs.utils.EncryptUtils;
import main.opalyer.rbrs.utils.StringUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 功能:为APP请求参数添加MD5签名
 */
public class OrgWebPostEncrypt extends OrgWebBase {

    /**
     * These four overrides only delegate to OrgWebBase. The request methods below read the
     * inherited url, hashMap, express and isUrlEncode fields, so those must be set before a
     * request method is called.
     */
    @Override
    public ImpOrgWebBase url(String url) {
        return super.url(url);
    }

    @Override
    public ImpOrgWebBase setParam(HashMap<String, String> hashMap) {
        return super.setParam(hashMap);
    }

    @Override
    public ImpOrgWebBase setExpress(String express) {
        return super.setExpress(express);
    }

    @Override
    public ImpOrgWebBase setTimeout(int timeout) {
        return super.setTimeout(timeout);
    }

    /**
     * Builds the signed URL, posts the parameter map, and returns the raw body only on a 2xx
     * status; otherwise null.
     */
    @Override
    public String getResultSynBeString() throws Exception {
        String rs = null;
        // express, url and hashMap must all be set; otherwise nothing is sent and null is
        // returned.
        if (!StringUtils.isEmpty(express) && url != null && hashMap != null) {
            setTimeout();
            // Worked example: express "b=2&a=1" becomes "b=2&a=1&android_cur_ver=V". Sorting by
            // name gives a=1, android_cur_ver=V, b=2, because "a" sorts before the longer name it
            // prefixes. The text "a=1&android_cur_ver=V&b=2" plus the salt is then hashed.
            express = express + "&android_cur_ver=" + MyApplication.appInfo.getVersionName();
            List<DParamValue> plist = UrlParam.ValuseToHash(express);
            UrlParam.sorthash(plist);
            String sortMessage = UrlParam.getHashValues(plist) + UrlParam.getAndroidSalt();
            String md5 = EncryptUtils.encryptMD5ToString(sortMessage.getBytes()).toLowerCase();
            // The URL keeps the original unsorted order; only the hashed text is sorted, and sign
            // itself is not included in it.
            express = express + "&sign=" + md5;
            // url and express are overwritten in place, so a later call on the same instance
            // starts from the already signed values and appends another version, sign and "?".
            url = url + "?" + express;
            RequestBody requestBody = RequestBody.create(OrgWebUtility.MEDIA_TYPE_JSON, OrgWeb.hashMap2UrlPs(hashMap, isUrlEncode));
            // The digest is also passed to setHttpHeaders, next to the cache control supplied by
            // the base class.
            Request request = setHttpHeaders(new Request.Builder().cacheControl(getCacheControl()).url(url).post(requestBody), md5).build();
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                // ResponseBody.string() reads the whole body and then closes it.
                rs = response.body().string();
            } else {
                // Closing the unread response releases its connection.
                response.close();
            }
        }

        return rs;
    }

    /**
     * Same signing as above; the body is parsed as DResult and
     * checked. Null is returned on a non-2xx status or unparsable JSON.
     */
    @Override
    public DResult getResultSyn() throws Exception {
        DResult dr = null;
        if (!StringUtils.isEmpty(express) && url != null && hashMap != null) {
            setTimeout();
            express = express + "&android_cur_ver=" + MyApplication.appInfo.getVersionName();
            List<DParamValue> plist = UrlParam.ValuseToHash(express);
            UrlParam.sorthash(plist);
            String sortMessage = UrlParam.getHashValues(plist) + UrlParam.getAndroidSalt();
            String md5 = EncryptUtils.encryptMD5ToString(sortMessage.getBytes()).toLowerCase();
            express = express + "&sign=" + md5;
            url = url + "?" + express;
            RequestBody requestBody = RequestBody.create(OrgWebUtility.MEDIA_TYPE_JSON, OrgWeb.hashMap2UrlPs(hashMap, isUrlEncode));
            Request request = setHttpHeaders(new Request.Builder().cacheControl(getCacheControl()).url(url).post(requestBody), md5).build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String rs = response.body().string();
                Gson gson = new Gson();
                // Gson returns null for an empty body, which is why check() is guarded by a null
                // test.
                dr = gson.fromJson(rs, DResult.class);
                if (dr != null) {
                    dr.check();
                }
            } else {
                response.close();
            }
        }

        return dr;
    }

    /**
     * Asynchronous variant. It does not require a non-empty express, so a null express is signed
     * as the text "null&android_cur_ver=...". Errors while building the request are printed and
     * reported to the listener as a failure, as is a non-2xx status.
     */
    @Override
    public void execute(final OrgWebOnListener<DResult> listener) {

        try {
            // Only url and hashMap are tested here. When either is null, no request is made and
            // the listener is never called.
            if (url != null && hashMap != null) {
                setTimeout();
                express = express + "&android_cur_ver=" + MyApplication.appInfo.getVersionName();
                List<DParamValue> plist = UrlParam.ValuseToHash(express);
                UrlParam.sorthash(plist);
                String sortMessage = UrlParam.getHashValues(plist) + UrlParam.getAndroidSalt();
                String md5 = EncryptUtils.encryptMD5ToString(sortMessage.getBytes()).toLowerCase();
                express = express + "&sign=" + md5;
                url = url + "?" + express;
                RequestBody requestBody = RequestBody.create(OrgWebUtility.MEDIA_TYPE_JSON, OrgWeb.hashMap2UrlPs(hashMap, isUrlEncode));
                Request request = setHttpHeaders(new Request.Builder().cacheControl(getCacheControl()).url(url).post(requestBody), md5).build();

                Call call = client.newCall(request);
                // OkHttp runs these callbacks on its dispatcher thread, not on the thread that
                // called execute, so listeners must not assume the UI thread.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // The IOException is dropped, so every failure reaches the listener the
                        // same way, as onFailed(null).
                        listener.onFailed(null);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            String rs = response.body().string();
                            Gson gson = new Gson();
                            DResult dr = gson.fromJson(rs, DResult.class);
                            if (dr != null) {
                                dr.check();
                            }
                            // dr may be null here and is still reported as a success.
                            listener.onSuccess(dr);
                        } else {
                            response.close();
                            listener.onFailed(null);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFailed(null);
        }
    }

    /**
     * Builds the same signed POST as execute, also without the express check, but hands the raw
     * body text to the listener unparsed.
     */
    @Override
    public void executeGetS(final OrgWebOnListener<String> listener) {

        try {
            if (url != null && hashMap != null) {
                setTimeout();
                express = express + "&android_cur_ver=" + MyApplication.appInfo.getVersionName();
                List<DParamValue> plist = UrlParam.ValuseToHash(express);
                UrlParam.sorthash(plist);
                String sortMessage = UrlParam.getHashValues(plist) + UrlParam.getAndroidSalt();
                String md5 = EncryptUtils.encryptMD5ToString(sortMessage.getBytes()).toLowerCase();
                express = express + "&sign=" + md5;
                url = url + "?" + express;
                RequestBody requestBody = RequestBody.create(OrgWebUtility.MEDIA_TYPE_JSON, OrgWeb.hashMap2UrlPs(hashMap, isUrlEncode));
                Request request = setHttpHeaders(new Request.Builder().cacheControl(getCacheControl()).url(url).post(requestBody), md5).build();

                Call call = client.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onFailed(null);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            String rs = response.body().string();
                            listener.onSuccess(rs);
                        } else {
                            response.close();
                            listener.onFailed(null);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFailed(null);
        }
    }


    /**
     * Returns the OkHttp Response whatever its status, or null when express, url or hashMap is
     * missing. The caller owns a returned response and must close it.
     */
    @Override
    public Response getOkHttpResponse() throws Exception {
        Response response = null;
        if (!StringUtils.isEmpty(express) && url != null && hashMap != null) {
            setTimeout();
            express = express + "&android_cur_ver=" + MyApplication.appInfo.getVersionName();
            List<DParamValue> plist = UrlParam.ValuseToHash(express);
            UrlParam.sorthash(plist);
            String sortMessage = UrlParam.getHashValues(plist) + UrlParam.getAndroidSalt();
            String md5 = EncryptUtils.encryptMD5ToString(sortMessage.getBytes()).toLowerCase();
            express = express + "&sign=" + md5;
            url = url + "?" + express;
            RequestBody requestBody = RequestBody.create(OrgWebUtility.MEDIA_TYPE_JSON, OrgWeb.hashMap2UrlPs(hashMap, isUrlEncode));
            Request request = setHttpHeaders(new Request.Builder().cacheControl(getCacheControl()).url(url).post(requestBody), md5).build();

            response = client.newCall(request).execute();
        }
        return response;
    }
}
