/*
 * Blocking HTTP helpers that run on the calling thread through OkHttp's execute(). The getSyn and
 * postSyn variants share one static client, parse a successful body with Gson into a DResult and
 * run its check(); a non-2xx status yields null. hashMap2UrlPs builds the form or query string
 * they send. downFile and uploadFile use the client from OKHttpGet instead of the shared one.
 */
package main.opalyer.network.OrgOkhttp;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URLEncoder;
import java.util.HashMap;

import main.opalyer.network.OrgOkhttp.WebFac.OKHttpGet;
import main.opalyer.network.data.DResult;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OrgWeb {

    private static String TAG = "OrgWeb";
    /**
     * Form-urlencoded UTF-8 type, used for every POST body built in this class.
     */
    private static final MediaType MEDIA_TYPE_JSON
            = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    /**
     * Created once with default settings, with no interceptors or cache added here.
     */
    static OkHttpClient client = new OkHttpClient();

    public static DResult getSyn(String url) throws IOException {
        DResult data = null;
        Request request = new Request.Builder().url(url).build();
        // Each response is closed when read; a non-2xx response returns null.
        try (Response response = client.newCall(request).execute()) {
            if (response.isSuccessful()) {
                Gson gson = new Gson();
                Reader stream = response.body().charStream();
                // Gson reads straight from the body's character stream. An empty body gives null,
                // so the check() call is skipped.
                data = gson.fromJson(stream, DResult.class);
                if (data != null) {
                    data.check();
                }
            }
        }

        return data;
    }


    /**
     * A null map throws NullPointerException inside hashMap2UrlPs. An empty map gives "url?". The
     * url must not already carry a query, or a second "?" is appended.
     */
    public static DResult getSyn(String url, HashMap<String, String> hashMap) throws Exception {
        DResult data = null;
        // Produces "url?a=1&b=2".
        url = String.format("%s?%s", url, hashMap2UrlPs(hashMap, true));

        Request request = new Request.Builder().url(url).build();
        try (Response response = client.newCall(request).execute()) {
            if (response.isSuccessful()) {
                Gson gson = new Gson();
                Reader stream = response.body().charStream();
                data = gson.fromJson(stream, DResult.class);
                if (data != null) {
                    data.check();
                }
            }
        }
        return data;
    }


    public static DResult postSyn(String url, HashMap<String, String> param) throws Exception {
        DResult data = null;
        // The map is sent as an encoded string, for example "a=1&b=x+y".
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, hashMap2UrlPs(param, true));
        Request request = new Request.Builder().url(url).post(body).build();


        try (Response response = client.newCall(request).execute()) {
            if (response.isSuccessful()) {
                Gson gson = new Gson();
                Reader stream = response.body().charStream();
                data = gson.fromJson(stream, DResult.class);
                if (data != null) {
                    data.check();
                }
            }
        }
        return data;
    }


    /**
     * ps is sent exactly as given, so it must already be form-encoded.
     */
    public static DResult postSyn(String url, String ps) throws IOException {
        DResult data = null;
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, ps);
        Request request = new Request.Builder().url(url).post(body).build();


        try (Response response = client.newCall(request).execute()) {
            if (response.isSuccessful()) {
                Gson gson = new Gson();
                Reader stream = response.body().charStream();
                data = gson.fromJson(stream, DResult.class);
                if (data != null) {
                    data.check();
                }
            }
        }

        return data;
    }


    /**
     * Pairs come out in HashMap iteration order, not insertion order. An empty map returns "".
     * With encoding on, {"q":"a b"} gives "q=a+b" and a null value gives "q=". With encoding off,
     * a null value is written as "q=null".
     */
    public static String hashMap2UrlPs(HashMap<String, String> paramsMap, boolean isUrlEncode) throws Exception {
        StringBuilder tempParams = new StringBuilder();
        int pos = 0;
        for (String key : paramsMap.keySet()) {
            // Puts "&" between pairs but never before the first one.
            if (pos > 0) {
                tempParams.append("&");
            }
            if (isUrlEncode) {
                if (paramsMap.get(key) != null) {
                    tempParams.append(String.format("%s=%s", key, URLEncoder.encode(paramsMap.get(key), "utf-8")));
                } else {
                    tempParams.append(String.format("%s=%s", key, URLEncoder.encode("", "utf-8")));
                }
            } else {
                tempParams.append(String.format("%s=%s", key, paramsMap.get(key)));
            }

            pos++;
        }
        return tempParams.toString();
    }


    // Returns the downloaded bytes, or null if the request failed or an error occurred.
    public static byte[] downFile(String url) throws Exception {
        Request request = new Request.Builder().url(url).build();
        InputStream in = null;
        byte[] data = null;
        try {
            Response response = OKHttpGet.getInstance().getOkHttpClient().newCall(request).execute();
            if (response.isSuccessful()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in = response.body().byteStream();
                // Copies the body in 1024-byte chunks until read returns -1, so the whole file is
                // held in memory.
                int lenCell = 0;
                byte[] dataTemp = new byte[1024];
                while ((lenCell = in.read(dataTemp)) != -1) {
                    out.write(dataTemp, 0, lenCell);
                }
                data = out.toByteArray();
                in.close();
            } else {
                // Closing the unsuccessful response releases its connection.
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            data = null;
        } finally {
            if (in != null) {
                in.close();
            }
        }
        return data;
    }


    /**
     * Posts the raw bytes and returns true for any 2xx status, whatever the parsed result holds.
     * An IOException yields false. data must not be null, since only IOException is caught.
     */
    public static boolean uploadFile(String url, byte[] data) {
        boolean isSuccess = false;

        try {
            RequestBody fileBody = RequestBody.create(OrgWebUtility.MEDIA_TYPE_JSON, data);
            Request request = new Request.Builder()
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .addHeader("Content-Length", String.valueOf(data.length))
                    .url(url)
                    .post(fileBody)
                    .build();


            try (Response response = OKHttpGet.getInstance().getOkHttpClient().newCall(request).execute()) {
                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    Reader stream = response.body().charStream();

                    DResult dResult = gson.fromJson(stream, DResult.class);
                    if (dResult != null) {
                        // The outcome of this call does not change the returned flag.
                        dResult.checkOut();
                    }
                    isSuccess = true;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

}
