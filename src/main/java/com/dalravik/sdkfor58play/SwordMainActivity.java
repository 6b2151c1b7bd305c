/*
 * Shows a login screen, or a member screen when a user id and name are already stored in the
 * "user_data" preferences; from the member screen it returns the uid to the caller after a delay.
 * The static fields hold the game serial, pay version, device id, package name and current user,
 * and other classes read them (LoginUidTask reads PackageName). Both login buttons start a
 * separate activity with request code 0. When one comes back with RESULT_OK and the static user_id
 * and user_name are non-empty by then, the member screen is shown and the same delayed runnable
 * finishes with the uid. The device id is reported in onCreate and again in onDestroy, and the uid
 * is added there when one is set.
 */
package com.dalravik.sdkfor58play;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalravik.sdkfor58play.util.ExtrasUtils;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;

public class SwordMainActivity extends Activity {
	/**
	 * Filled in onCreate before any request is built, and static so that other classes can read
	 * them.
	 */
	public static String gamesn;
	public static String payversion;
	public static String Imei;
	public static String PackageName;
	/**
	 * Current user: filled from the stored preferences in onCreate, cleared by the back button,
	 * and required to be non-empty in onActivityResult.
	 */
	public static String user_id;
	public static String user_name;
	public static String member_sorce;
	String TAG = "[SwordMain]";
	CallbackManager callbackManager;

	private ImageButton bt_fblogin = null;
	private ImageButton bt_googlelogin = null;
	private ImageButton bt_back = null;
	TextView Txt_member1 = null;
	TextView Txt_member2 = null;

	private TextView Txt_agreement = null;

	Handler handler = new Handler();
	/**
	 * Reads the static user_id when it runs, not when it is posted, so the uid returned is
	 * whatever is set at that moment. It is posted with 3000 ms after a stored login and 1500 ms
	 * after a returned login, and removed by the back button and by onDestroy.
	 */
	Runnable runnableRef = new Runnable() {
		public void run() {
			Log.d(TAG, "UID : " + SwordMainActivity.user_id);
			Intent intent = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putString("uid", SwordMainActivity.user_id);
			intent.putExtras(mBundle);
			// 存入bundle要傳出去的值
			SwordMainActivity.this.setResult(RESULT_OK, intent);
			SwordMainActivity.this.finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before the IMEI report at the end of onCreate, which signs gamesn + Imei and
		// puts both in the query.
		gamesn = this.getString(R.string.gamesn);
		payversion = this.getString(R.string.payversion);
		Imei = getImei();
		PackageName = getPackageName();
		Log.d(TAG, "PackageName : " + PackageName);
		FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS);

		callbackManager = CallbackManager.Factory.create();

		// 讀取已儲存的登入資料
		SharedPreferences settings = getSharedPreferences("user_data", MODE_PRIVATE);
		// A missing key reads as "", which isNotEmpty rejects just like null.
		String user_id1 = settings.getString("user_id", "");
		String user_name1 = settings.getString("user_name", "");
		String member_sorce1 = settings.getString("member_sorce", "");
		// Only the id and the name are required; member_sorce may be empty, in which case
		// member_login_init shows plain "帳號".
		if (ExtrasUtils.isNotEmpty(user_id1)
				&& ExtrasUtils.isNotEmpty(user_name1)) {
			user_id = user_id1;
			user_name = user_name1;
			member_sorce = member_sorce1;

			setContentView(R.layout.member_login);
			member_login_init();
			// Leaves the member screen up for 3 s and then returns RESULT_OK with the stored uid.
			handler.postDelayed(runnableRef, 3000);

			// The sign is the MD5 of the uid followed by a fixed salt. Only the uid and the sign
			// are sent; the combined logUid string is only logged.
			String sign = ExtrasUtils.MD5(SwordMainActivity.user_id
					+ "<login-uid-salt>");
			String logUid = SwordMainActivity.user_id + "_" + sign + "_"
					+ SwordMainActivity.PackageName;
			Log.d("[LogUid]", "the data : " + logUid);
			ExtrasUtils.rLogUid(SwordMainActivity.user_id, sign);

		} else {
			setContentView(R.layout.sword);
			sword_init();
		}
		// 紀錄IMEI
		String sign = ExtrasUtils.MD5(gamesn + Imei
				+ "<imei-salt>");
		// Starts with "?" because IMEITask appends this string straight onto the endpoint path.
		String URL_IMEI = "?" + "gamesn=" + gamesn + "&imei=" + Imei + "&sign="
				+ sign + "&packagename=" + PackageName;
		Log.d("[Imei]", "the data : " + URL_IMEI);
		ExtrasUtils.rImei(URL_IMEI);

	}

	/**
	 * Must be called right after setContentView(R.layout.member_login), since it looks up that
	 * layout's views. The back button acts as a logout: it clears the static user, the labels and
	 * the stored preferences, then switches back to the login layout.
	 */
	private void member_login_init() {
		Txt_member1 = (TextView) findViewById(R.id.member_txt1);
		Txt_member2 = (TextView) findViewById(R.id.member_txt2);
		if (ExtrasUtils.isNotEmpty(member_sorce)) {
			Txt_member1.setText(member_sorce + "帳號");
		} else {
			Txt_member1.setText("帳號");
		}
		Txt_member2.setText(user_name);
		bt_back = (ImageButton) findViewById(R.id.back_btn);
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				user_id = "";
				user_name = "";
				member_sorce = "";

				Txt_member1.setText("");
				Txt_member2.setText("");
				// Without this, the pending runnable would still finish the activity, now with an
				// empty uid, after the logout.
				handler.removeCallbacks(runnableRef);

				SharedPreferences settings = getSharedPreferences("user_data",
						MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("user_id", "");
				editor.putString("user_name", "");
				editor.putString("member_sorce", "");
				// commit writes synchronously, so the next onCreate reads empty strings and shows
				// the login screen.
				editor.commit();

				SwordMainActivity.this.setContentView(R.layout.sword);
				SwordMainActivity.this.sword_init();

			}
		});
	}

	/**
	 * Must be called after setContentView(R.layout.sword). Both buttons use request code 0, which
	 * is the only code onActivityResult acts on.
	 */
	final void sword_init() {
		Txt_agreement = (TextView) findViewById(R.id.agreement_tv);
		Txt_agreement.setMovementMethod(LinkMovementMethod.getInstance());
		bt_fblogin = (ImageButton) findViewById(R.id.facebook_btn);
		bt_fblogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(SwordMainActivity.this,
						FacebookLoginActivity.class);
				SwordMainActivity.this.startActivityForResult(intent, 0);

			}
		});
		bt_googlelogin = (ImageButton) findViewById(R.id.google_btn);
		bt_googlelogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(SwordMainActivity.this,
						GoogleLoginActivity.class);
				SwordMainActivity.this.startActivityForResult(intent, 0);

			}
		});
	}

	/**
	 * The value returned here is concatenated into every sign and query built from Imei.
	 */
	public String getImei() {//取得IMEI
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded for every request code, before the check below.
		callbackManager.onActivityResult(requestCode, resultCode, data);

		// Any other outcome leaves the login screen as it is, so the user can try again.
		if (requestCode == 0 && resultCode == RESULT_OK
				&& ExtrasUtils.isNotEmpty(SwordMainActivity.user_id)
				&& ExtrasUtils.isNotEmpty(SwordMainActivity.user_name)) {
			setContentView(R.layout.member_login);
			member_login_init();
			// Shorter delay than the 1.5 s used after a returned login... 1500 ms here, against
			// 3000 ms for a stored login.
			handler.postDelayed(runnableRef, 1500);

		}
		return;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a pending finish so the runnable doesn't act on a destroyed activity.
		handler.removeCallbacks(runnableRef);
		// 紀錄IMEI
		String sign = ExtrasUtils.MD5(gamesn + Imei
				+ "<imei-salt>");
		String URL_IMEI = null;
		// When a user is set, uid goes first in the query. The sign still covers only gamesn +
		// Imei, as in onCreate.
		if (ExtrasUtils.isEmpty(user_id)) {
			URL_IMEI = "?" + "gamesn=" + gamesn + "&imei=" + Imei + "&sign="
					+ sign + "&packagename=" + PackageName;
		} else {
			URL_IMEI = "?" + "uid=" + user_id + "&gamesn=" + gamesn + "&imei="
					+ Imei + "&sign=" + sign + "&packagename=" + PackageName;
		}
		Log.d("[Imei]", "the data : " + URL_IMEI);
		ExtrasUtils.rImei(URL_IMEI);
	}

}
