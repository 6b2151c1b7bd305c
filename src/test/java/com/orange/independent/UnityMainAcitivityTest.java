/*
 * Drives the game-hosting activity through Robolectric and checks what it sends out: records in
 * the static UnityPlayer.messages list, started services and activities, dialogs, stored
 * preferences and TCAgent log lines. Each test builds a fresh activity through start(), which
 * keeps its controller so tearDown can pause, stop and destroy it. The messages list is static, so
 * setUp empties it before every test. lastMessage() then reads only what the current test's
 * activity sent, as a [target, method, argument] triple.
 */
package com.orange.independent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.dalravik.sdkfor58play.SwordMainActivity;
import com.dalravik.sdkfor58play.util.CheckService;
import com.jjud.forstarriver.R;
import com.orange.player.MyApplication;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import main.opalyer.rbrs.utils.OrgConfigPath;
import main.opalyer.rbrs.utils.SPUtils;

@RunWith(AppTestRunner.class)
public class UnityMainAcitivityTest {
    private ActivityController<UnityMainAcitivity> controller;

    @Before
    public void setUp() {
        // The list outlives each test; without clearing, the no-expansion-file test would see
        // earlier StartGame records and fail its isEmpty check.
        UnityPlayer.messages.clear();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Only tests that called start() have a controller, hence the null check; the calls
            // walk the activity back down the lifecycle it was set up through.
            controller.pause().stop().destroy();
        }
    }

    private UnityMainAcitivity start() {
        // setup() runs create, start, postCreate, resume and visible, so every onCreate/onResume
        // side effect has happened before the activity is returned.
        controller = Robolectric.buildActivity(UnityMainAcitivity.class).setup();
        return controller.get();
    }

    private String[] lastMessage() {
        // Takes the newest record; with an empty list the index is -1 and get throws, so callers
        // must expect at least one message.
        return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
    }

    @Test
    public void startWithExpansionFileSendsStartGameToUnity() throws Exception {
        // The expansion file has to exist before the activity is created; the returned path is
        // what the StartGame JSON must carry as android_resource_path.
        String obb = AppTestRunner.placeExpansionFile(RuntimeEnvironment.getApplication());
        UnityMainAcitivity activity = start();

        assertNotNull(MyApplication.appInfo);
        assertEquals("http://api.player.example/m/cfg.php?device=android", OrgConfigPath.orgBaseUrl);
        ImageView run = activity.findViewById(R.id.run_img);
        // Waits until the loading animation actually runs, since it may start only after queued
        // main-looper work has been processed.
        AppTestRunner.idleUntil(() -> ((AnimationDrawable) run.getDrawable()).isRunning());
        assertTrue(((AnimationDrawable) run.getDrawable()).isRunning());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.load_bg).getVisibility());
        String[] message = lastMessage();
        assertEquals("Main Camera", message[0]);
        assertEquals("StartGame", message[1]);
        assertEquals(obb, new JSONObject(message[2]).getString("android_resource_path"));
        assertTrue(ShadowLog.getLogsForTag("-------startGame----").isEmpty());
        // The first service the activity started must be CheckService.
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(CheckService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void startWithoutExpansionFileShowsGameErrorDialog() {
        // With no expansion file placed, startup must stop at the error dialog and send nothing to
        // the game, as the last assert checks.
        start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("游戏异常", shadowOf(dialog).getTitle().toString());
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void unityLoadCallbacksShowGameThenLoginAndKeepUid() {
        UnityMainAcitivity activity = start();
        activity.UnityToAndroidLoadStart();
        // The switch from the loading background to the game layout is not immediate; idling the
        // main looper for 500 ms lets the delayed work run before the visibility checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.unity_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.load_bg).getVisibility());

        activity.UnityToAndroidLoadSuccess();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SwordMainActivity.class.getName(), login.intent.getComponent().getClassName());
        // Feeds a RESULT_OK login result back; the uid extra must end up stored under
        // "userId58Play".
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("uid", "580042"));
        assertEquals("580042", SPUtils.get(activity, "userId58Play", ""));
    }

    @Test
    public void shareOpensShareChooser() {
        UnityMainAcitivity activity = start();
        activity.UnityToAndRoidShare();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent under EXTRA_INTENT, whose text is the app
        // name.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backKeyAsksBeforeQuittingTheGame() {
        UnityMainAcitivity activity = start();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出本作品？", shadowOf(dialog).getTitle().toString());
        // The negative button only dismisses; the activity must keep running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(AppTestRunner.idleUntil(() -> !dialog.isShowing()));
        assertFalse(activity.isFinishing());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A second back press shows the same dialog object again rather than building a new one,
        // so the earlier reference is still valid.
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the positive button's work finish before the quit message is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("AndroidToUnityQuitGame", lastMessage()[1]);
    }

    @Test
    public void removeActivityFinishesAndRemovesTheGivenOne() {
        UnityMainAcitivity activity = start();
        Activity later = Robolectric.buildActivity(Activity.class).create().get();
        ((MyApplication) activity.getApplication()).addActivity(later);
        ((MyApplication) activity.getApplication()).removeActivity(activity);
        assertTrue(activity.isFinishing());
        assertFalse(MyApplication.allActivities.contains(activity));
        assertFalse(later.isFinishing());
        assertTrue(MyApplication.allActivities.contains(later));
    }

    @Test
    public void pageResumeAndPauseReachTalkingData() {
        start();
        controller.pause();
        controller.resume();
        StringBuilder calls = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TCAgent")) {
            calls.append(item.msg).append('\n');
        }
        // (?s) lets .* cross the newline separators, so the TCAgent calls must appear in the order
        // init, onResume, onPause, onResume, with anything in between; on failure the message
        // shows every logged call.
        assertTrue(calls.toString(), calls.toString().matches("(?s)init .*onResume .*onPause .*onResume .*"));
    }
}
