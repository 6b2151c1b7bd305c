/*
 * Shared base for the request builders: the chained setters store the URL, parameter map, timeout
 * and cache time in instance fields, so one object describes one request. It supplies the helpers
 * each subclass uses in order when sending: setTimeout() to rebuild the client, getCacheControl(),
 * setHttpHeaders() with getSign(), and the file cache. The file cache is keyed by the full URL
 * with nt=, skey= and ts= segments stripped. It is read when readUrlCache finds the device
 * offline, or directly through readUrlOnlyCache.
 */
package main.opalyer.network.OrgOkhttp.WebFac;

import android.annotation.SuppressLint;
import android.os.Build;
import android.webkit.WebSettings;

import com.orange.player.MyApplication;
import com.orange.player.user.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import main.opalyer.network.OrgCacheControlInterceptor;
import main.opalyer.network.OrgOkhttp.Cache.OkHttpCache;
import main.opalyer.network.OrgOkhttp.OrgWebUtility;
import main.opalyer.network.OrgOkhttp.impcallback.OrgWebOnListener;
import main.opalyer.network.data.DParamValue;
import main.opalyer.network.data.DResult;
import main.opalyer.network.data.UrlParam;
import main.opalyer.rbrs.OWRFile;
import main.opalyer.rbrs.utils.EncryptUtils;
import main.opalyer.rbrs.utils.NetworkUtils;
import main.opalyer.rbrs.utils.OrgConfigPath;
import main.opalyer.rbrs.utils.RegexUtils;
import main.opalyer.rbrs.utils.StringUtils;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class OrgWebBase implements ImpOrgWebBase{
    private String TAG=OrgWebBase.class.getSimpleName();
    protected String url;
    protected HashMap<String, String> hashMap;
    /**
     * Starts as the singleton's client; the GET and POST send methods call setTimeout() first,
     * which replaces it with a client for this instance.
     */
    protected OkHttpClient client= OKHttpGet.getInstance().getOkHttpClient();
    public String express;
    protected boolean isUrlEncode=true;
    /**
     * Connect timeout in milliseconds, 30 000 by default; read and write timeouts are fixed
     * separately.
     */
    protected int    timeout=30*1000;
    /**
     * 15 days in milliseconds: 15 × 24 × 60 × 60 × 1000 = 1 296 000 000, which still fits in an
     * int (max 2 147 483 647). Only GET requests use it, as their max-age.
     */
    protected  int  cacheTime=15*24*60*60*1000;
    /** One disk cache for every client that setTimeout() builds. */
    private static Cache diskCache;
    @Override
    public ImpOrgWebBase url(String url) {
        this.url=url;
        return this;
    }

    @Override
    public ImpOrgWebBase setParam(HashMap<String, String> hashMap) {
        this.hashMap=hashMap;
        return this;
    }
    @Override
    public ImpOrgWebBase setParam(HashMap<String, String> hashMap,boolean isUrlEncode){
        this.hashMap=hashMap;
        this.isUrlEncode=isUrlEncode;
        UrlParam.getBaseUrlInfo("",this.hashMap);
        return this;
    }

    @Override
    public ImpOrgWebBase setExpress(String  express) {
        if (this instanceof OrgWebPostEncrypt){
            this.express=express;
        }
        return this;
    }

    @Override
    public ImpOrgWebBase setTimeout(int time) {
        timeout=time;
        return this;
    }


    @Override
    public ImpOrgWebBase setCache(int time) {
        cacheTime=time;
        return this;
    }

    /**
     * Builds a new client each call, with the configured connect timeout, fixed 20 s read and
     * write timeouts, and the shared 30 MB disk cache (OK_HTTP_CACHE_MAX_SIZE), opened on first
     * use. It runs only while a client already exists.
     */
    protected void setTimeout(){
        if (client!=null){
            // Class-level lock so concurrent first requests open a single Cache object on the
            // directory.
            synchronized (OrgWebBase.class) {
                if (diskCache == null) {
                    diskCache = new Cache(new File(OrgConfigPath.PathBase, "httpcache"), OrgWebUtility.OK_HTTP_CACHE_MAX_SIZE);
                }
            }
            client = new OkHttpClient.Builder()
                    .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .cache(diskCache)
                    .addInterceptor(new OrgCacheControlInterceptor())
                    .build();

        }
    }

    /**
     *  构造 CacheControl
     */
    protected CacheControl getCacheControl() {
        CacheControl cache=null;
        // GETs may be served from the cache for cacheTime. All other requests force no-cache and
        // no-store with max-age 0.
        if (this instanceof OrgWebGet){
            cache=new CacheControl.Builder()
                    .maxAge(cacheTime, TimeUnit.MILLISECONDS)
                    .build();
        }else{
            cache=new CacheControl.Builder()
                    .maxAge(0, TimeUnit.MILLISECONDS)
                    .noCache()
                    .noStore()
                    .build();
        }
        return  cache;

    }

    /**
     * 写入缓存, 供 readCache 读取
     */

    protected void writeCache(String url, String context){
        // The pattern matches nt=, skey= or ts= followed by word or space characters, so these
        // per-call values are kept out of the key. readCache uses the same pattern, so a later
        // read of the same URL maps to the same file.
        String key=StringUtils.regexReplace(url,"(nt=|skey=|ts=)+(\\w|\\s|)+");
        List<Byte> buffer=new ArrayList<>();
        OWRFile.writeString(context,buffer);
        // The directory may not exist yet, or OkHttpCache.clearCache may have deleted it, so it is
        // created before writing.
        new File(OkHttpCache.OK_CACHE_PATH).mkdirs();
        // File name is the MD5 of the stripped key plus "_o", the same name OkHttpCache.getCache
        // looks for.
        OWRFile.writeFile(OkHttpCache.OK_CACHE_PATH+EncryptUtils.encryptMD5ToString(key)+OkHttpCache.FILE_EX,buffer);
    }


    private String readCache(String url){
        String key=StringUtils.regexReplace(url,"(nt=|skey=|ts=)+(\\w|\\s|)+");
        // getCache hashes the key itself, so the stripped URL is passed unhashed.
        return OkHttpCache.getCache(key);
    }

    protected String readUrlCache(String url){
        String result="";
        // The cache is consulted only when offline; online this returns "", so callers go to the
        // network.
        if (!  NetworkUtils.isAvailable(MyApplication.AppContext)){
             result=readCache(url);
        }
        return  result;
    }

    protected String readUrlOnlyCache(String url){
        // Reads the file whatever the connectivity; the GET builder uses it as the fallback after
        // a failed call.
        return   readCache(url);
    }

    protected Request.Builder setHttpHeaders(Request.Builder requestb,String sign){
        requestb.header(OrgWebUtility.USER_AGENT,getUserAgent());

        requestb.addHeader(UrlParam.X_ENV, Environment.XenvName);
        // Timestamp in whole seconds, e.g. 12 345 678 ms gives 12345.
        requestb.addHeader(UrlParam.X_TS,String.valueOf(System.currentTimeMillis()/1000));
        // The GET path passes the value from getSign; the POST builders pass "".
        requestb.addHeader(UrlParam.X_SIGN,sign);
        requestb.addHeader(UrlParam.X_SKEY,getSKey());
        return  requestb;
    }

    private  String  getSKey(){
        return  "";
    }

    /**For Http Head . If has other Header, please rewrite it  **/
    protected  Request.Builder setHttpHeaders(Request.Builder requestb){
        requestb.header(OrgWebUtility.USER_AGENT,getUserAgent());
        requestb.addHeader(UrlParam.X_ENV, UrlParam.X_ENV_VALUE);
        requestb.addHeader(UrlParam.X_TS,String.valueOf(System.currentTimeMillis()/1000));
        return  requestb;
    }

    /**
     * MD5 of the sorted parameter values plus the salt
     * @param urlParam
     */
    protected String getSign(String urlParam){
        List<DParamValue> plist= UrlParam.ValuseToHash(urlParam);
        // Sorting makes the signature independent of the HashMap's iteration order, so the same
        // parameters always hash to the same text.
        UrlParam.sorthash(plist);
        String sortMessage=UrlParam.getHashValues(plist)+ UrlParam.getAndroidSalt();
        return  EncryptUtils.encryptMD5ToString(sortMessage.getBytes()).toLowerCase();
    }


    @SuppressLint("NewApi")
	protected String getUserAgent() {
		
		String userAgent = "";
		try {
            // getDefaultUserAgent exists from API 17; older devices and any failure fall back to
            // the http.agent system property.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    userAgent = WebSettings.getDefaultUserAgent(MyApplication.AppContext);
                } catch (Exception e) {
                    userAgent = System.getProperty("http.agent");
                }
            } else {

                userAgent = System.getProperty("http.agent");
            }

            // Text matched by RegexUtils.isChz is converted with StringUtils.getPY before
            // escaping.
            if (RegexUtils.isChz(userAgent)) {
                userAgent = StringUtils.getPY(userAgent);
            }

            StringBuffer sb = new StringBuffer();
            int len = userAgent.length();

            for(int i = 0; i < len; ++i) {
                char c = userAgent.charAt(i);
                if(c > 31 && c < 127) {
                    sb.append(c);
                } else {
                    sb.append(String.format("\\u%04x", (int) c));
                }
            }

            userAgent = sb.toString();

                }
                catch (Exception e) {
                  e.printStackTrace();
                  // If anything above throws, e.g. http.agent is null and length() fails, the
                  // agent becomes packageName-versionCode.
                  userAgent=MyApplication.appInfo.getPackageName()+"-"+MyApplication.appInfo.getVersionCode();
                }



		return userAgent;
	}

    @Override
    public abstract void execute(OrgWebOnListener<DResult> listener);

    @Override
    public abstract void executeGetS(OrgWebOnListener<String> listener);

    @Override
    public abstract Response getOkHttpResponse() throws Exception;

    @Override
    public abstract DResult getResultSyn() throws Exception;

    @Override
    public abstract String getResultSynBeString() throws Exception;

}
