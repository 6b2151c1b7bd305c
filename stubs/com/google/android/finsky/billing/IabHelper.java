// Stand-in for the Google Play billing helper (the store is not rebuilt here). It answers unpaid:
// setup succeeds, a purchase flow starts the store's activity and, when its result comes back,
// ends with no purchase. Only a test's own call to setNextPurchase makes the next flow end in one.
package com.google.android.finsky.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONObject;

public class IabHelper {
    public static final String TAG = "IabHelper";
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private static String nextOrderId;
    private static String nextSignature;

    private int requestCode;
    private String sku;
    private String payload;
    private OnIabPurchaseFinishedListener listener;

    /**
     * Ignores both arguments; Google's helper keeps the public key to verify purchase signatures.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: the next purchase flow ends paid, with this order id and signature. */
    public static void setNextPurchase(String orderId, String signature) {
        nextOrderId = orderId;
        nextSignature = signature;
    }

    public void startSetup(OnIabSetupFinishedListener setupListener) {
        setupListener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        this.requestCode = requestCode;
        this.sku = sku;
        this.payload = extraData;
        this.listener = listener;
        Log.i(TAG, "purchase flow " + sku + " payload " + extraData);
        activity.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra("sku", sku), requestCode);
    }

    /** Ends the pending flow when the store's result comes back; false for any other result. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (listener == null || requestCode != this.requestCode) {
            return false;
        }
        OnIabPurchaseFinishedListener finished = listener;
        listener = null;
        if (nextOrderId == null) {
            finished.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "No purchase."), null);
            return true;
        }
        String json;
        try {
            json = new JSONObject().put("orderId", nextOrderId).put("productId", sku)
                    .put("developerPayload", payload).put("purchaseTime", System.currentTimeMillis()).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Purchase purchase = new Purchase(nextOrderId, sku, json, nextSignature);
        nextOrderId = null;
        nextSignature = null;
        finished.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success."), purchase);
        return true;
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener consumeListener) {
        consumeListener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Consumed " + purchase.getSku()));
    }
}
