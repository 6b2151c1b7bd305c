/*
 * Helpers for the SDK: two reports sent in the background, one for a login uid and one for the
 * device id, each run as an AsyncTask that only logs the server's JSON answer. Alongside them are
 * MD5 hex hashing, empty-string checks and build version getters. A task is set up with
 * setdataString before execute, and the static entry points do both. LoginUidTask also reads
 * SwordMainActivity.PackageName, so that field must be set before the task runs.
 */
package com.dalravik.sdkfor58play.util;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.dalravik.sdkfor58play.SwordMainActivity;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtrasUtils {
	// 紀錄登入的UID
	public static void rLogUid(String userid, String sign) {
		// A new task is made on each call because an AsyncTask can be executed only once.
		LoginUidTask logtask = new LoginUidTask();
		logtask.setdataString(userid, sign);
		logtask.execute("");
	}

	// 紀錄設備Imei
	public static void rImei(String dataString) {
		IMEITask logtask = new IMEITask();
		logtask.setdataString(dataString);
		logtask.execute("");
	}

	// 回傳MD5
	public static String MD5(String args) {
		MessageDigest md;
		try {
			// 生成一个MD5加密计算摘要
			md = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		// 計算md5函數
		char[] ch = args.toCharArray();
		byte[] byteArray = new byte[ch.length];
		for (int i = 0; i < ch.length; i++) {
			// The cast keeps only the low 8 bits of each char, so each char gives exactly one
			// byte.
			byteArray[i] = (byte) ch[i];
		}
		byte[] md5Bytes = md.digest(byteArray);

		StringBuffer md5 = new StringBuffer();
		for (int i = 0; i < md5Bytes.length; i++) {
			int val = (md5Bytes[i]) & 0xff; // ＆0xff 將byte值無差異轉成int,避免java自動轉型,產生錯誤的解析
			// Pads single-digit values, so 10 becomes "0a" rather than "a" and every byte gives
			// two characters.
			if (val < 16) {
				md5.append("0");
			}
			md5.append(Integer.toHexString(val));
		}

		String result = md5.toString();
		return result;
	}

	// 字串空值判斷
	public static boolean isEmpty(String data) {
		// True for null or "". Whitespace-only strings count as non-empty.
		if ("".equals(data) || data == null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The exact negation of isEmpty.
	 */
	public static boolean isNotEmpty(String data) {
		if ("".equals(data) || data == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 取得當前機器版本
	 */
	public static String getRelease() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 取得當前機器SDK版本
	 */
	public static int getVersionSDK() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Sends a GET to imei.php with the query set through setdataString. On failure the result
	 * stays "", which onPostExecute logs as a network or system error. When the server's "result"
	 * isn't "1", its "msg" is logged.
	 */
	public static class IMEITask extends AsyncTask<String, Void, String> {
		private String dataString = "";
		private String error = "";

		@Override
		protected String doInBackground(String... params) {
			String url = null;
			error = "";
			String result = "";

			try {
				url = "https://log.sdkhost.example/api/user/imei.php" + dataString;
				Log.d("[Imei]", "url= " + url);

				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
				HttpConnectionParams.setSoTimeout(httpParameters, 10000);

				HttpClient client = new DefaultHttpClient(httpParameters);
				HttpGet get = new HttpGet(url);

				HttpResponse response = client.execute(get);
				HttpEntity entity = response.getEntity();

				if (entity != null) {
					result = EntityUtils.toString(entity);
				}
				// Only reached when the request succeeds; an exception skips the shutdown.
				client.getConnectionManager().shutdown();
			} catch (Exception e) {
				Log.e("[Imei]", error);
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String results) {
			Log.d("[Imei]", "the result : " + results);
			if (ExtrasUtils.isEmpty(results)) {
				Log.d("[Imei]", "網路或系統異常");
			} else {
				try {
					JSONObject json = new JSONObject(results);
					if ("1".equals(json.getString("result"))) {
						// 紀錄OK
						Log.d("[Imei]", "imei記錄OK！");
					} else {
						Log.d("[Imei]", json.getString("msg"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			super.onPostExecute(results);
		}

		/**
		 * Must be called before execute, since doInBackground reads this field.
		 */
		protected void setdataString(String dataString) {
			this.dataString = dataString;
		}
	}

	/**
	 * POSTs uid, sign and the static SwordMainActivity.PackageName as a UTF-8 form. It logs the
	 * outcome the same way IMEITask does, with "" meaning the request failed.
	 */
	public static class LoginUidTask extends AsyncTask<String, Void, String> {
		private String userid = "";
		private String sign = "";
		private String error = "";

		@Override
		protected String doInBackground(String... params) {
			String url = null;
			error = "";
			String result = "";

			try {
				url = "https://www.sdkhost.example/api/mobile_game/login1.php";
				Log.d("[LogUid]", "url= " + url);

				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
				HttpConnectionParams.setSoTimeout(httpParameters, 10000);

				HttpClient client = new DefaultHttpClient(httpParameters);
				HttpPost post = new HttpPost(url);

				List<NameValuePair> pairs = new ArrayList<NameValuePair>();

				pairs.add(new BasicNameValuePair("uid", userid));
				pairs.add(new BasicNameValuePair("sign", sign));
				pairs.add(new BasicNameValuePair("packagename",
						SwordMainActivity.PackageName));

				post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));

				HttpResponse response = client.execute(post);
				HttpEntity entity = response.getEntity();

				if (entity != null) {
					result = EntityUtils.toString(entity);
				}
				client.getConnectionManager().shutdown();
			} catch (Exception e) {
				Log.e("[LogUid]", error);
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String results) {
			Log.d("[LogUid]", "the result : " + results);
			if (ExtrasUtils.isEmpty(results)) {
				Log.d("[LogUid]", "網路或系統異常");
			} else {
				try {
					JSONObject json = new JSONObject(results);
					if ("1".equals(json.getString("result"))) {
						// 驗證OK
						Log.d("[LogUid]", "記錄OK！");
					} else {
						Log.d("[LogUid]", json.getString("msg"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			super.onPostExecute(results);
		}

		/**
		 * Must be called before execute; without it both fields are posted as "".
		 */
		protected void setdataString(String uid, String sign1) {
			userid = uid;
			sign = sign1;

		}
	}
}
