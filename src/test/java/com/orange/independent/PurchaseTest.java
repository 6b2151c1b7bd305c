/*
 * Robolectric tests of the purchase path that Unity drives through
 * UnityMainAcitivity.userGoToPayBuyUnity. A purchase needs a saved userId58Play; without one the
 * login screen opens first. An order is created on the server, the store intent is answered by
 * hand, and a paid purchase must land in DATA, be verified by a walet_ request that clears it, and
 * be reported to Unity as the flower count. Any failure reports "0" exactly once.
 */
package com.orange.independent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalravik.sdkfor58play.SwordMainActivity;
import com.dalravik.sdkfor58play.util.CheckService;
import com.google.android.finsky.billing.IabHelper;
import com.jjud.forstarriver.R;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import main.opalyer.business.sdk.OrderNetWork;
import main.opalyer.rbrs.utils.SPUtils;
import standin.StandInServer;

@RunWith(AppTestRunner.class)
public class PurchaseTest {
    /**
     * Kept so tearDown can take the same activity through pause, stop and destroy.
     */
    private ActivityController<UnityMainAcitivity> controller;
    private UnityMainAcitivity activity;

    @Before
    public void setUp() throws Exception {
        UnityPlayer.messages.clear();
        StandInServer.requests.clear();
        // The expansion file is placed before setup() creates the activity.
        AppTestRunner.placeExpansionFile(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(UnityMainAcitivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private static SharedPreferences data() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("DATA", 0);
    }

    private static int requests(String path) {
        int count = 0;
        synchronized (StandInServer.requests) {
            for (String request : StandInServer.requests) {
                // Counts instead of testing for presence, so a test can require exactly one
                // request.
                count += request.contains(path) ? 1 : 0;
            }
        }
        return count;
    }

    private static boolean unityGot(String method, String message) {
        return unityCount(method, message) > 0;
    }

    private static int unityCount(String method, String message) {
        int count = 0;
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                // Index 1 of each message holds the method name and index 2 its argument; index 0
                // is not checked here.
                count += m[1].equals(method) && m[2].equals(message) ? 1 : 0;
            }
        }
        return count;
    }

    /** Unity asks to buy; returns the store's purchase intent that Pay started. */
    private ShadowActivity.IntentForResult buy(String flowers) {
        activity.userGoToPayBuyUnity(flowers);
        ShadowActivity.IntentForResult store = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(IabHelper.ACTION_PURCHASE, store.intent.getAction());
        return store;
    }

    private static ImageView shownImage(Dialog dialog) {
        // The image is the first child of the dialog's content view.
        return (ImageView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static int shownImage() {
        ImageView image = shownImage(ShadowDialog.getLatestDialog());
        // Resource id the drawable was created from, compared with R.drawable.buyfail or buysuess.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void loggedInUnpaidPurchaseShowsFailureAndReportsZeroOnce() throws Exception {
        SPUtils.put(activity, "userId58Play", "580001");
        ShadowActivity.IntentForResult store = buy("5");
        // Five flowers map to jjud_60_flower; the next test shows ten mapping to jjud_120_flower.
        assertEquals("jjud_60_flower", store.intent.getStringExtra("sku"));
        // The last shown dialog is the progress dialog, already dismissed once the create_order
        // request returned.
        Dialog progress = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 1);
        assertTrue(progress instanceof ProgressDialog);
        assertFalse(progress.isShowing());
        assertEquals(1, requests("/goods/v2/pay/create_order"));
        // Waiting in real time shows that no "0" is sent to Unity while the store is still open.
        Thread.sleep(1500);
        assertFalse(unityGot("userPayOverForUnity", "0"));

        // Cancelling in the store shows the failure image and reports "0". The second wait
        // confirms it is reported only once and that no order id was stored.
        shadowOf(activity).receiveResult(store.intent, Activity.RESULT_CANCELED, null);
        assertEquals(R.drawable.buyfail, shownImage());
        assertTrue(AppTestRunner.idleUntil(() -> unityGot("userPayOverForUnity", "0")));
        Thread.sleep(1500);
        assertEquals(1, unityCount("userPayOverForUnity", "0"));
        assertEquals("", data().getString("orderid", ""));
    }

    @Test
    public void notLoggedInOrderOpensLoginThenBuysOrReportsZero() {
        activity.userGoToPayBuyUnity("10");
        ShadowActivity.IntentForResult cancelled = shadowOf(activity).getNextStartedActivityForResult();
        // Cancelling the login screen on the first attempt reports "0" to Unity.
        shadowOf(activity).receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null);
        assertTrue(AppTestRunner.idleUntil(() -> unityGot("userPayOverForUnity", "0")));

        activity.userGoToPayBuyUnity("10");
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SwordMainActivity.class.getName(), login.intent.getComponent().getClassName());
        // A successful login saves its uid under userId58Play and goes straight into the store for
        // ten flowers.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("uid", "580002"));
        assertEquals("580002", SPUtils.get(activity, "userId58Play", ""));
        ShadowActivity.IntentForResult store = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("jjud_120_flower", store.intent.getStringExtra("sku"));
    }

    @Test
    public void paidPurchaseIsRecordedVerifiedAndReported() {
        SPUtils.put(activity, "userId58Play", "580003");
        ShadowActivity.IntentForResult store = buy("5");
        // Primes the helper to report a purchase with this order id and signature when the store
        // returns OK.
        IabHelper.setNextPurchase("GPA.3333", "c2lnbmF0dXJl");
        shadowOf(activity).receiveResult(store.intent, Activity.RESULT_OK, new Intent());

        assertEquals("GPA.3333", data().getString("orderid", ""));
        assertEquals("c2lnbmF0dXJl", data().getString("signature", ""));
        assertEquals("580003", data().getString("game_acc", ""));
        // The saved order id starts with ORD60N for the 60-flower product and is echoed as
        // developerPayload in the receipt JSON.
        assertTrue(data().getString("extra", "").startsWith("ORD60N"));
        assertTrue(data().getString("receipt", "").contains("\"developerPayload\":\"" + data().getString("extra", "")));
        assertEquals(R.drawable.buysuess, shownImage());
        assertTrue(AppTestRunner.idleUntil(() -> !data().contains("orderid")));
        // Verification is one POST whose file name carries the stored payversion, 1 here; once it
        // answers, the record is gone and Unity is told "5".
        assertEquals(1, requests("POST /api/mg/walet_1.php"));
        assertTrue(AppTestRunner.idleUntil(() -> unityGot("userPayOverForUnity", "5")));
    }

    @Test
    public void refusedOrderClosesTheDialogAndBuysNothing() {
        SPUtils.put(activity, "userId58Play", "580004");
        activity.showProgressDialog("正在请求...");
        // Calls order creation directly with the progress dialog up; after the single request the
        // dialog is closed and no store intent has been started.
        OrderNetWork.getInstance(activity).creatOrder(60);
        assertEquals(1, requests("/goods/v2/pay/create_order"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void checkServiceResendsAStoredRecordOnly() {
        Robolectric.buildService(CheckService.class).create().startCommand(0, 1);
        // With DATA empty, a service start sends no walet_ request at all.
        assertEquals(0, requests("walet_"));

        SharedPreferences.Editor record = data().edit();
        // Seeds all nine record keys with key-1 values; the resend then posts to
        // walet_payversion-1.php, taking its file name from payversion, and removes orderid.
        for (String key : new String[]{"orderid", "receipt", "signature", "game_acc", "gamesn", "serversn", "extra", "payversion", "packagename"}) {
            record.putString(key, key + "-1");
        }
        record.commit();
        Robolectric.buildService(CheckService.class).create().startCommand(0, 2);
        assertTrue(AppTestRunner.idleUntil(() -> !data().contains("orderid")));
        assertEquals(1, requests("POST /api/mg/walet_payversion-1.php"));
    }

    @Test
    public void tapClosesPayResultDialog() {
        new PayResultDialog(activity, PayResultDialog.TYPE_SUCCESS).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Tapping the image dismisses the result dialog.
        shownImage(dialog).performClick();
        assertFalse(dialog.isShowing());
    }
}
