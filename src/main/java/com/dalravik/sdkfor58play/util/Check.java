/*
 * Retries the report of a payment order that was saved to the "DATA" preferences. CheckOrderInfo
 * loads nine fields into static fields and starts CheckTask only if every one of them is
 * non-empty. The task posts eight of them as a UTF-8 form; payversion is not posted but picks the
 * endpoint file name. The task then parses the JSON reply on the main thread. Because the task
 * reads the static fields, CheckOrderInfo must run first. A reply that parses as a JSON object
 * with a "result" key removes all nine keys. If parsing fails, they stay for a later call.
 */
package com.dalravik.sdkfor58play.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Check {
	/**
	 * Null until CheckOrderInfo runs; CheckTask.onPostExecute reuses it to remove the keys.
	 */
	static SharedPreferences settings;
	public static final String TAG = "[check]";
	static String signature;
	static String orderid;
	static String receipt;
	static String game_acc;
	static String gamesn;
	static String serversn;
	static String extra;
	static String payversion;
	static String packagename;

	/**
	 * Mode 0 is MODE_PRIVATE. Missing keys read as "", so a single absent field means no retry.
	 */
	public static void CheckOrderInfo(Context mContext) {
		settings = mContext.getSharedPreferences("DATA", 0);
		orderid = settings.getString("orderid", "");
		receipt = settings.getString("receipt", "");
		signature = settings.getString("signature", "");
		game_acc = settings.getString("game_acc", "");
		gamesn = settings.getString("gamesn", "");
		serversn = settings.getString("serversn", "");
		extra = settings.getString("extra", "");
		payversion = settings.getString("payversion", "");
		packagename = settings.getString("packagename", "");
		if (ExtrasUtils.isNotEmpty(orderid)
				&& ExtrasUtils.isNotEmpty(receipt)
				&& ExtrasUtils.isNotEmpty(signature)
				&& ExtrasUtils.isNotEmpty(game_acc)
				&& ExtrasUtils.isNotEmpty(gamesn)
				&& ExtrasUtils.isNotEmpty(serversn)
				&& ExtrasUtils.isNotEmpty(payversion)
				&& ExtrasUtils.isNotEmpty(extra)
				&& ExtrasUtils.isNotEmpty(packagename)) {
			System.out.println("---> Have Record Of The Order");
			// doInBackground ignores the string passed here.
			new CheckTask().execute("");// 資訊重打
		} else {
			System.out.println("---> No Record Of The Order");
		}
	}

	public static class CheckTask extends AsyncTask<String, Void, String> {

		private String error = "";

		@Override
		protected String doInBackground(String... params) {
			String url = null;
			error = "";
			// Stays "0" if the request throws or the response has no entity. onPostExecute can't
			// parse "0" as a JSON object, so the stored order is kept.
			String result = "0";

			try {
				// The endpoint name follows payversion, for example payversion "2" gives
				// walet_2.php.
				url = "https://log.sdkhost.example/api/mg/walet_"
						+ Check.payversion + ".php";
				Log.d(Check.TAG, "url= " + url);

				HttpParams httpParameters = new BasicHttpParams();
				// 10 s to connect and 10 s per read; a timeout lands in the catch and leaves the
				// result at "0".
				HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
				HttpConnectionParams.setSoTimeout(httpParameters, 10000);

				HttpClient client = new DefaultHttpClient(httpParameters);
				HttpPost post = new HttpPost(url);

				List<NameValuePair> pairs = new ArrayList<NameValuePair>();

				pairs.add(new BasicNameValuePair("signature", Check.signature));
				pairs.add(new BasicNameValuePair("receipt", Check.receipt));
				pairs.add(new BasicNameValuePair("orderid", Check.orderid));
				pairs.add(new BasicNameValuePair("game_acc", Check.game_acc));
				pairs.add(new BasicNameValuePair("gamesn", Check.gamesn));
				pairs.add(new BasicNameValuePair("serversn", Check.serversn));
				pairs.add(new BasicNameValuePair("extra", Check.extra));
				pairs.add(new BasicNameValuePair("packagename", Check.packagename));

				post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));

				HttpResponse response = client.execute(post);
				HttpEntity entity = response.getEntity();

				if (entity != null) {
					result = EntityUtils.toString(entity);
				}
			} catch (Exception e) {
				// error is set to "" and never changed, so this line logs empty text; the stack
				// trace carries the detail.
				Log.e(Check.TAG, error);
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String results) {
			Log.d(Check.TAG, "the result : " + results);
			try {
				// A reply that isn't a JSON object, or that lacks "result", throws here and skips
				// the removal.
				JSONObject json = new JSONObject(results);
				if ("1".equals(json.getString("result"))) {
					// 驗證OK
					Check.settings.edit().remove("orderid").remove("receipt")
							.remove("signature").remove("game_acc")
							.remove("gamesn").remove("serversn").remove("extra")
							.remove("payversion").remove("packagename").commit();

				} else {
					// This branch removes the same keys, so an order the server rejects is not
					// retried either.
					Check.settings.edit().remove("orderid").remove("receipt")
							.remove("signature").remove("game_acc")
							.remove("gamesn").remove("serversn").remove("extra")
							.remove("payversion").remove("packagename").commit();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(results);
		}
	}
}
