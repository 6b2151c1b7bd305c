/*
 * Sends GET requests whose query string is built from the parameter map and signed with getSign.
 * Every send method follows the same order: return early if the URL or map is missing, rebuild the
 * client, form base?params, and return the file cache when offline. Otherwise it calls the network
 * and writes a successful body back to the file cache. Synchronous methods return a body, a parsed
 * DResult or a raw Response; asynchronous ones report through a listener from OkHttp's callback
 * thread.
 */
package main.opalyer.network.OrgOkhttp.WebFac;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;

import main.opalyer.network.OrgOkhttp.OrgWeb;
import main.opalyer.network.OrgOkhttp.impcallback.OrgWebOnListener;
import main.opalyer.network.data.DResult;
import main.opalyer.rbrs.utils.StringUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class OrgWebGet extends OrgWebBase {
    private String TAG=OrgWebGet.class.getSimpleName();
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
    public ImpOrgWebBase setTimeout(int time) {
        return super.setTimeout(time);
    }

    @Override
    public String getResultSynBeString() throws Exception{
        String rs="";
        // A missing URL or map returns "" without any request.
        if (this.url==null||this.hashMap==null)
            return rs;
        setTimeout();
        // Parameters are always URL-encoded here; the flag from setParam is not consulted.
        String param= OrgWeb.hashMap2UrlPs(this.hashMap,true);
        String url=String.format("%s?%s",this.url,param);
        rs=readUrlCache(url);
        if (StringUtils.isEmpty(rs)){
            try {
                 // The signature covers the same encoded query string that goes into the URL.
                 Request request=setHttpHeaders(new Request.Builder().cacheControl(getCacheControl()).url(url),this.getSign(param)).build();
                 Call call = client.newCall(request);
                 Response  response =call.execute();
                // A non-2xx response is closed to free the connection and yields null, unlike the
                // "" of the early return.
                if (response.isSuccessful()){
                    // string() reads the whole body and closes it; the raw text is cached under
                    // the full URL.
                    rs=response.body().string();
                    writeCache(url,rs);
                }else{
                    response.close();
                    rs=null;
                }

            }catch (Exception e){
                e.printStackTrace();
               // A network or I/O failure falls back to whatever the file cache holds for this
               // URL, online or not.
               rs= readUrlOnlyCache(url);
            }


        }
        return  rs;
    }



    @Override
    public DResult getResultSyn() throws Exception {
        DResult d=null;
        if (this.url==null||this.hashMap==null)
            return d;
        setTimeout();
        String param= OrgWeb.hashMap2UrlPs(this.hashMap,true);
        String url=String.format("%s?%s",this.url,param);
        String cache=readUrlCache(url);
        if (!StringUtils.isEmpty(cache)){
            Gson gson=new Gson();
            d=gson.fromJson(cache,DResult.class);
        }else{
            try {
                Request request=setHttpHeaders(new Request.Builder().cacheControl(getCacheControl()).url(url),this.getSign(param)).build();
                Call call = client.newCall(request);
                Response  response =call.execute();
                if (response.isSuccessful()){
                    String rs=response.body().string();
                    Gson gson=new Gson();
                    d=gson.fromJson(rs,DResult.class);
                    writeCache(url,rs);
                }else{
                    // An unsuccessful status leaves d null.
                    response.close();
                }

            }catch (Exception e){
                e.printStackTrace();
                String rs=readUrlOnlyCache(url);
                // With no cached copy either, the method returns null.
                if (!TextUtils.isEmpty(rs)){
                    Gson gson=new Gson();
                    d=gson.fromJson(rs,DResult.class);
                }else{
                    d=null;
                }

            }


        }
        return  d;
    }

    @Override
    public void execute(final OrgWebOnListener<DResult> listener) {
        try {
            // A missing URL or map returns without calling the listener at all.
            if (this.url==null||this.hashMap==null)
                return ;
            setTimeout();
            String param= OrgWeb.hashMap2UrlPs(this.hashMap,true);
            final String url=String.format("%s?%s",this.url,param);
            String cache=readUrlCache(url);
            if (!StringUtils.isEmpty(cache)){
                Gson gson=new Gson();
                DResult dr=gson.fromJson(cache,DResult.class);
                // On a cache hit, onSuccess runs on the calling thread before execute returns.
                listener.onSuccess(dr);
            }else{
                Request request=setHttpHeaders(new Request.Builder().cacheControl(getCacheControl()).url(url),this.getSign(param)).build();
                Call call = client.newCall(request);
                // The callbacks below run on OkHttp's dispatcher thread, not the caller's, so
                // listeners that touch the UI must switch threads.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Failures pass null, so the listener gets no error detail.
                        listener.onFailed(null);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()){
                            String rs=response.body().string();
                            Gson gson=new Gson();
                            // The raw body is cached before parsing, so it is stored even if Gson
                            // then throws.
                            writeCache(url,rs);
                            DResult dr=gson.fromJson(rs,DResult.class);
                            listener.onSuccess(dr);
                        }else{
                            response.close();
                            listener.onFailed(null);
                        }

                    }
                });
            }

        }catch (Exception e){
            // Exceptions before or during enqueue are logged and reported as a failure.
            e.printStackTrace();
            listener.onFailed(null);
        }
    }

    @Override
    public void executeGetS(final OrgWebOnListener<String> listener) {
        try {
            if (this.url==null||this.hashMap==null)
                return ;
            setTimeout();
            String param= OrgWeb.hashMap2UrlPs(this.hashMap,true);
            final String url=String.format("%s?%s",this.url,param);
            // Same flow as execute, but it hands back the raw body string without parsing.
            String cache=readUrlCache(url);
            if (!StringUtils.isEmpty(cache)){
               listener.onSuccess(cache);
            }else{
                Request request=setHttpHeaders(new Request.Builder().cacheControl(getCacheControl()).url(url),this.getSign(param)).build();
                Call call = client.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onFailed(null);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()){
                            String rs=response.body().string();
                            writeCache(url,rs);
                            listener.onSuccess(rs);
                        }else{
                            response.close();
                            listener.onFailed(null);
                        }

                    }
                });
            }

        }catch (Exception e){
            e.printStackTrace();
            listener.onFailed(null);
        }
    }

    @Override
    public Response getOkHttpResponse() throws Exception {
        Response response = null;
        if (this.url == null || this.hashMap == null)
            return response;
        setTimeout();
        String param = OrgWeb.hashMap2UrlPs(this.hashMap, true);
        String url = String.format("%s?%s", this.url, param);
        String cache = readUrlCache(url);
        if (!StringUtils.isEmpty(cache)) {
            // An offline cache hit yields null because no Response object exists; a missing URL or
            // map also gives null.
            response = null;
        } else {
            Request request = setHttpHeaders(new Request.Builder().cacheControl(getCacheControl()).url(url), this.getSign(param)).build();
            Call call = client.newCall(request);
            // The caller owns the returned Response, whatever its status, and must close it.
            response = call.execute();

        }
        return response;
    }
}
