/*
 * Fluent contract for one HTTP request. The setters return the same object so calls chain. One
 * execute or get method then sends the request, either synchronously, returning a body, a DResult
 * or a raw Response, or asynchronously through a listener.
 */
package main.opalyer.network.OrgOkhttp.WebFac;

import java.util.HashMap;

import main.opalyer.network.OrgOkhttp.impcallback.OrgWebOnListener;
import main.opalyer.network.data.DResult;

import okhttp3.Response;

public interface ImpOrgWebBase {


     ImpOrgWebBase url(String url);
     ImpOrgWebBase setParam(HashMap<String, String> hashMap);
     ImpOrgWebBase setParam(HashMap<String, String> hashMap,boolean isUrlEncode);
     ImpOrgWebBase setExpress(String express);
     ImpOrgWebBase setTimeout(int time);
     ImpOrgWebBase setCache(int time);
     String getResultSynBeString() throws Exception;
     DResult getResultSyn() throws Exception;
     void    execute(OrgWebOnListener<DResult> listener);
     void    executeGetS(OrgWebOnListener<String> listener);
     Response getOkHttpResponse() throws  Exception;
}
