/*
 * Runs an in-app purchase through IabHelper and keeps a record of each successful one. The
 * constructor creates the helper, publishes it on the application's SDKParameter and starts its
 * asynchronous setup. buyProcess launches the store flow, and the hosting activity must forward
 * onActivityResult through getHasActivityResult so the listener fires. On success the listener
 * writes the purchase to the DATA preferences, consumes it, calls Check.CheckOrderInfo and shows
 * the success dialog; PayResult ends as "pay_ok" or "pay_fail".
 */
package com.dalravik.sdkfor58play.util;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.dalravik.sdkfor58play.R;
import com.google.android.finsky.billing.IabHelper;
import com.google.android.finsky.billing.IabResult;
import com.google.android.finsky.billing.Purchase;
import com.orange.independent.PayResultDialog;
import com.orange.player.MyApplication;

import main.opalyer.business.sdk.SDKParameter;

/**
 * Google Play 內購
 */
public class Pay {
	public static final String TAG = "[Pay]";
	/**
	 * Request code that handleActivityResult matches to recognise the store's answer.
	 */
	public static final int RC_REQUEST = 10001;
	// 支付結果, "pay_ok" 為成功
	public String PayResult;
	private Activity mActivity;
	private IabHelper mHelper;
	private String game_acc;
	private String serversn;
	private String extra;

	public Pay(Activity activity) {
		mActivity = activity;
		SDKParameter parameter = ((MyApplication) activity.getApplication()).parameter;
		parameter.mHelper = new IabHelper(activity, parameter.appSecret);
		mHelper = parameter.mHelper;
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "setup : " + result.getMessage());
			}
		});
	}

	/**
	 * 購買商品
	 *
	 * @param goodsId  商品ID
	 * @param uid      用戶ID
	 * @param serversn 伺服器編號
	 * @param orderId  訂單號
	 */
	public void buyProcess(String goodsId, String uid, String serversn, String orderId) {
		Log.d(TAG, "buy " + goodsId + " orderId : " + orderId);
		// Kept in fields because the purchase listener reads them later; a second buyProcess
		// before the first finishes overwrites them.
		this.game_acc = uid;
		this.serversn = serversn;
		this.extra = orderId;
		// Stays null until the listener runs, so a caller can tell a pending purchase from a
		// finished one.
		PayResult = null;
		// orderId also travels as the purchase payload, so it comes back inside the receipt JSON.
		mHelper.launchPurchaseFlow(mActivity, goodsId, RC_REQUEST, mPurchaseFinishedListener, orderId);
	}

	public boolean getHasActivityResult(int requestCode, int resultCode, Intent data) {
		return mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "purchase finished : " + result.getMessage());
			// A failed result or a missing purchase stores nothing and only shows the failure
			// dialog.
			if (result.isFailure() || purchase == null) {
				PayResult = "pay_fail";
				new PayResultDialog(mActivity, PayResultDialog.TYPE_FAIL).show();
				return;
			}
			// 先存訂單, 驗證回應後由 Check 清除
			SharedPreferences.Editor editor = mActivity.getSharedPreferences("DATA", 0).edit();
			editor.putString("orderid", purchase.getOrderId());
			editor.putString("receipt", purchase.getOriginalJson());
			editor.putString("signature", purchase.getSignature());
			editor.putString("game_acc", game_acc);
			editor.putString("gamesn", mActivity.getString(R.string.gamesn));
			editor.putString("serversn", serversn);
			editor.putString("extra", extra);
			editor.putString("payversion", mActivity.getString(R.string.payversion));
			editor.putString("packagename", mActivity.getPackageName());
			// commit writes synchronously, so the record is already stored when
			// Check.CheckOrderInfo runs below.
			editor.commit();
			// Consuming lets the same item be bought again; the outcome is only logged.
			mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
				@Override
				public void onConsumeFinished(Purchase purchase, IabResult result) {
					Log.d(TAG, "consume : " + result.getMessage());
				}
			});
			Check.CheckOrderInfo(mActivity);
			PayResult = "pay_ok";
			new PayResultDialog(mActivity, PayResultDialog.TYPE_SUCCESS).show();
		}
	};
}
