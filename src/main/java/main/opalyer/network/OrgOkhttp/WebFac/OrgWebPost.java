/*
 * Sends POST requests to the bare URL, with the parameter map as the body, encoded as chosen in
 * setParam and tagged with OrgWebUtility.MEDIA_TYPE_JSON. The file-cache key is still base?params
 * built from encoded parameters, the same key scheme as GET. Headers carry no signature, and
 * getCacheControl marks these requests no-cache and no-store. Unlike the GET class, the
 * synchronous methods have no catch, so network exceptions reach the caller and nothing falls back
 * to the file cache.
 */
package main.opalyer.network.OrgOkhttp.WebFac;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;

import main.opalyer.Root.OrgLog.OLog;
import main.opalyer.network.OrgOkhttp.OrgWeb;
import main.opalyer.network.OrgOkhttp.OrgWebUtility;
import main.opalyer.network.OrgOkhttp.impcallback.OrgWebOnListener;
import main.opalyer.network.data.DResult;
import main.opalyer.rbrs.utils.StringUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OrgWebPost extends OrgWebBase {


    @Override
    public ImpOrgWebBase url(String url) {
        return super.url(url);
    }

    @Override
    public ImpOrgWebBase setParam(HashMap<String, String> hashMap) {
        return super.setParam(hashMap);
    }

    @Override
    public ImpOrgWebBase setTimeout(int time) {
        return super.setTimeout(time);
    }

    @Override
    public ImpOrgWebBase setExpress(String express) {
        return super.setExpress(express);
    }


    @Override
    public String getResultSynBeString() throws Exception{
        // Starts null, so a missing URL or map returns null here, not "".
        String rs=null;
        if (this.url==null||this.hashMap==null)
            return rs;
        setTimeout();
        String param= OrgWeb.hashMap2UrlPs(this.hashMap,true);
        // This URL serves only as the cache key and for logging; the request itself goes to
        // this.url.
        String url=String.format("%s?%s",this.url,param);
        OLog.i("--------urlAll-----", "urlAll: " + url);
        OLog.i("-----urlAll---", "param: " + param);
        rs=readUrlCache(url);
        if (StringUtils.isEmpty(rs)){
            // The body honours isUrlEncode, which stays true unless setParam(map, false) cleared
            // it.
            RequestBody requestBody =RequestBody.create(OrgWebUtility.MEDIA_TYPE_JSON, OrgWeb.hashMap2UrlPs(this.hashMap,this.isUrlEncode));
            // Passes "" as the sign; getSign is not used for POST.
            Request request=setHttpHeaders(new Request.Builder().cacheControl(getCacheControl()).url(this.url).post(requestBody),"").build();
            Call call = client.newCall(request);
            // An IOException from execute propagates to the caller.
            Response  response =call.execute();
            if (response.isSuccessful()){
                rs=response.body().string();
                writeCache(url,rs);
            }else{
                response.close();
                // Non-2xx: the response is closed to release the connection and the result is
                // null.
                rs=null;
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
            // Gson can return null, hence the check before calling check().
            if (d!=null){
                d.check();
            }

        }else{
            RequestBody requestBody =RequestBody.create(OrgWebUtility.MEDIA_TYPE_JSON, OrgWeb.hashMap2UrlPs(this.hashMap,this.isUrlEncode));
            // Same request as the string variant; the order of url and cacheControl on the builder
            // does not change the result.
            Request request=setHttpHeaders(new Request.Builder().url(this.url).cacheControl(getCacheControl()).post(requestBody),"").build();
            Call call = client.newCall(request);
            Response  response =call.execute();
            if (response.isSuccessful()){
                String rs=response.body().string();
                Gson gson=new Gson();
                d=gson.fromJson(rs,DResult.class);
                if (d!=null){
                    d.check();
                }
                // Written after parsing, so a body Gson cannot parse throws before it is cached.
                writeCache(url,rs);
            }else{
                response.close();
            }
        }
        return  d;
    }

    @Override
    public void execute(final OrgWebOnListener<DResult> listener) {
        try {
            // A missing URL or map returns with no listener call.
            if (this.url==null||this.hashMap==null)
                return ;
            setTimeout();
            String param= OrgWeb.hashMap2UrlPs(this.hashMap,true);
            final String url=String.format("%s?%s",this.url,param);
            String cache=readUrlCache(url);
            if (!StringUtils.isEmpty(cache)){
                Gson gson=new Gson();
                DResult dr=gson.fromJson(cache,DResult.class);
                if (dr!=null){
                    dr.check();
                }
                // A cache hit is delivered synchronously on the caller's thread.
                listener.onSuccess(dr);
            }else{

                RequestBody requestBody =RequestBody.create(OrgWebUtility.MEDIA_TYPE_JSON, OrgWeb.hashMap2UrlPs(this.hashMap,this.isUrlEncode));
                Request request=setHttpHeaders(new Request.Builder().cacheControl(getCacheControl()).url(this.url).post(requestBody),"").build();
                Call call = client.newCall(request);
                // Callbacks run on OkHttp's background thread; failures and non-2xx statuses both
                // reach onFailed with null.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onFailed(null);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()){
                            Gson gson=new Gson();
                            String rs=response.body().string();
                            DResult dr=gson.fromJson(rs,DResult.class) ;
                            if (dr!=null){
                                dr.check();
                            }
                            // Caches after parsing and check(), before notifying the listener.
                            writeCache(url,rs);
                            listener.onSuccess(dr);
                        }else{
                            response.close();
                            listener.onFailed(null);
                        }

                    }
                });


            }

        }catch (Exception e){
            // Exceptions thrown before enqueue, such as while building the body, end in
            // onFailed(null).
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
            // Raw-string twin of execute: no parsing and no check(); the body is cached, then
            // passed on.
            String cache=readUrlCache(url);
            if (!StringUtils.isEmpty(cache)){
                listener.onSuccess(cache);
            }else{
                RequestBody requestBody =RequestBody.create(OrgWebUtility.MEDIA_TYPE_JSON, OrgWeb.hashMap2UrlPs(this.hashMap,this.isUrlEncode));
                Request request=setHttpHeaders(new Request.Builder().cacheControl(getCacheControl()).url(this.url).post(requestBody),"").build();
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
            // An offline cache hit returns null rather than a Response.
            response = null;
        } else {
            RequestBody requestBody = RequestBody.create(OrgWebUtility.MEDIA_TYPE_JSON, OrgWeb.hashMap2UrlPs(this.hashMap, this.isUrlEncode));
            Request request = setHttpHeaders(new Request.Builder().cacheControl(getCacheControl()).url(this.url).post(requestBody), "").build();
            Call call = client.newCall(request);
            // The returned Response, whatever its status, must be closed by the caller; exceptions
            // propagate.
            response = call.execute();

        }
        return response;
    }
}
