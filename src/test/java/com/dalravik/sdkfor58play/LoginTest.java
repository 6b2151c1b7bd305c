/*
 * Robolectric tests for the sign-in screens. Without a saved user, SwordMainActivity shows the
 * Facebook and Google buttons; with a user saved in the user_data preferences, it logs that user
 * in and hands the uid back to its caller. FacebookLoginActivity and GoogleLoginActivity are
 * driven by feeding results into the sign-in activity each one starts, then checking the stored
 * user, the result intent and the toast text. Server traffic is read from StandInServer.requests,
 * and the main looper only advances when a test idles it, so delayed handoffs wait for that.
 */
package com.dalravik.sdkfor58play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.orange.independent.AppTestRunner;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(AppTestRunner.class)
public class LoginTest {
    @Before
    public void setUp() {
        // The request log and SwordMainActivity's static user fields outlive a single test, so
        // they are reset to keep each test independent.
        StandInServer.requests.clear();
        SwordMainActivity.user_id = null;
        SwordMainActivity.user_name = null;
    }

    /**
     * Preferences where the login activities keep user_id, user_name and member_sorce.
     */
    private static SharedPreferences userData() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user_data", 0);
    }

    private static boolean requested(String path) {
        // Iterates under the list's own lock. Matching by substring lets a caller check a bare
        // path, a query part, or a method plus body such as "POST ... uid=580007".
        synchronized (StandInServer.requests) {
            for (String request : StandInServer.requests) {
                if (request.contains(path)) {
                    return true;
                }
            }
            return false;
        }
    }

    private static void idleFor(long millis) {
        // Moves the main looper's clock forward and runs every task posted to fire within that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the login screen, presses a sign-in button and returns the sign-in activity's intent. */
    private static ShadowActivity.IntentForResult press(SwordMainActivity sword, int button) {
        sword.findViewById(button).performClick();
        // Returns the next activity started for a result, or null when the click started none.
        return shadowOf(sword).getNextStartedActivityForResult();
    }

    @Test
    public void withoutSavedUserShowsSignInButtonsAndRecordsImei() throws Exception {
        SwordMainActivity sword = Robolectric.buildActivity(SwordMainActivity.class).setup().get();
        assertNotNull(sword.findViewById(R.id.agreement_tv));
        assertEquals(FacebookLoginActivity.class.getName(), press(sword, R.id.facebook_btn).intent.getComponent().getClassName());
        assertEquals(GoogleLoginActivity.class.getName(), press(sword, R.id.google_btn).intent.getComponent().getClassName());
        // The IMEI report arrives asynchronously, so the condition is polled for up to ten seconds
        // instead of being checked once.
        assertTrue(AppTestRunner.idleUntil(() -> requested("/api/user/imei.php?gamesn=694089")));
    }

    @Test
    public void savedUserIsLoggedAndHandedBackUnlessLoggedOut() throws Exception {
        // A saved Facebook user: member_sorce "FB" appears as "FB帳號" on the first line, and the
        // name appears on the second.
        userData().edit().putString("user_id", "580007").putString("user_name", "a@b.example").putString("member_sorce", "FB").commit();
        SwordMainActivity sword = Robolectric.buildActivity(SwordMainActivity.class).setup().get();
        assertEquals("FB帳號", ((TextView) sword.findViewById(R.id.member_txt1)).getText().toString());
        assertEquals("a@b.example", ((TextView) sword.findViewById(R.id.member_txt2)).getText().toString());
        assertTrue(AppTestRunner.idleUntil(() -> requested("POST /api/mobile_game/login1.php uid=580007")));
        // The handoff to the caller is delayed; after 3000 ms the activity has finished with
        // RESULT_OK and the saved uid.
        idleFor(3000);
        assertTrue(sword.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sword).getResultCode());
        assertEquals("580007", shadowOf(sword).getResultIntent().getStringExtra("uid"));

        SwordMainActivity again = Robolectric.buildActivity(SwordMainActivity.class).setup().get();
        // Pressing back on a fresh screen clears user_id to an empty string and shows the sign-in
        // buttons again; the same 3000 ms wait then finishes nothing.
        again.findViewById(R.id.back_btn).performClick();
        assertEquals("", userData().getString("user_id", null));
        assertNotNull(again.findViewById(R.id.facebook_btn));
        idleFor(3000);
        assertTrue(!again.isFinishing());
    }

    @Test
    public void facebookLoginMapsTheAccountAndHandsTheUidBack() throws Exception {
        SwordMainActivity sword = Robolectric.buildActivity(SwordMainActivity.class).setup().get();
        ShadowActivity.IntentForResult open = press(sword, R.id.facebook_btn);
        // Starts the Facebook screen from the exact intent the button produced, then answers the
        // sign-in activity it launches with an id and an email.
        FacebookLoginActivity facebook = Robolectric.buildActivity(FacebookLoginActivity.class, open.intent).setup().get();
        ShadowActivity.IntentForResult signIn = shadowOf(facebook).getNextStartedActivityForResult();
        shadowOf(facebook).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra("id", "fb1001").putExtra("email", "fb1001@mail.example"));
        assertTrue(AppTestRunner.idleUntil(facebook::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(facebook).getResultCode());
        String uid = userData().getString("user_id", "");
        // The uid comes from the server's mapping of the Facebook id, so only its all-digit form
        // is checked.
        assertTrue(uid, uid.matches("\\d+"));
        assertEquals("FB", userData().getString("member_sorce", ""));
        assertTrue(requested("fb_id=fb1001"));

        // Handing Facebook's result back to the login screen shows the account and, 1500 ms later,
        // passes the same uid on.
        shadowOf(sword).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(facebook).getResultIntent());
        assertEquals("FB帳號", ((TextView) sword.findViewById(R.id.member_txt1)).getText().toString());
        idleFor(1500);
        assertEquals(uid, shadowOf(sword).getResultIntent().getStringExtra("uid"));
    }

    @Test
    public void facebookCancelErrorAndEmptyAnswerShowTheirToasts() throws Exception {
        FacebookLoginActivity facebook = Robolectric.buildActivity(FacebookLoginActivity.class).setup().get();
        ShadowActivity.IntentForResult signIn = shadowOf(facebook).getNextStartedActivityForResult();
        // Three answers give three toasts: cancel gives the cancel text, an OK with no extras
        // fails at once, and an empty id fails only after an asynchronous round, which is why
        // idleUntil is used.
        shadowOf(facebook).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        assertEquals("登入取消，請按返回後再試一次。", ShadowToast.getTextOfLatestToast());
        shadowOf(facebook).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        assertEquals("登入失敗，請按返回後再試一次。", ShadowToast.getTextOfLatestToast());
        shadowOf(facebook).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("id", ""));
        assertTrue(AppTestRunner.idleUntil(() -> "網路或系統異常，請稍候再試。".equals(ShadowToast.getTextOfLatestToast())));

        facebook.findViewById(R.id.back_btn).performClick();
        assertTrue(facebook.isFinishing());
    }

    @Test
    public void googleLoginMapsTheEmailOrShowsItsToast() throws Exception {
        GoogleLoginActivity google = Robolectric.buildActivity(GoogleLoginActivity.class).setup().get();
        ShadowActivity.IntentForResult signIn = shadowOf(google).getNextStartedActivityForResult();
        // Unlike Facebook, a cancelled Google sign-in shows the failure text, not a cancel text.
        shadowOf(google).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        assertEquals("登入失敗，請按返回後再試一次。", ShadowToast.getTextOfLatestToast());

        shadowOf(google).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "g1@mail.example"));
        assertTrue(AppTestRunner.idleUntil(google::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(google).getResultCode());
        assertTrue(userData().getString("user_id", "").matches("\\d+"));
        assertEquals("g1@mail.example", userData().getString("user_name", ""));
        assertEquals("Google", userData().getString("member_sorce", ""));
        // The email is URL-encoded in the query, so "@" appears as %40.
        assertTrue(requested("/google/?email=g1%40mail.example"));
    }

    @Test
    public void googleBackButtonFinishes() {
        GoogleLoginActivity google = Robolectric.buildActivity(GoogleLoginActivity.class).setup().get();
        google.findViewById(R.id.back_btn).performClick();
        assertTrue(google.isFinishing());
    }
}
