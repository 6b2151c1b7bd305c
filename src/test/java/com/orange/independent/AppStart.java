/*
 * Boots the app the way a device would and dumps what happened; the only assertion is that the
 * screenshot encodes. main runs the class through JUnitCore so a build step can call it, prints
 * each failure with its trace, and exits with 0 or 1.
 */
package com.orange.independent;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start in its host, Robolectric: `mvn -q test-compile exec:exec`. Android creates
 * MyApplication, the store has placed the expansion file, the manifest's launcher activity starts
 * with the service it asks for; the app's log and the messages sent to Unity are printed and the
 * screen is written to target/start.png.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("FAIL " + failure + "\n" + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // Sends android.util.Log output to standard out, so the app's log lines appear with the
        // rest.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== application " + app.getClass().getName());
        // Placed before launch so the expansion file already exists when the launcher activity
        // starts.
        AppTestRunner.placeExpansionFile(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class comes from the manifest's launch intent instead of being named here.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // The activity asked to start this service; Robolectric records the request but does not
        // run it, so the service is built and started here with start id 1.
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService((Class<Service>) Class.forName(service.getComponent().getClassName()), service).create().startCommand(0, 1);
        // 600 ms of looper time lets posted and delayed startup work run before anything is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        for (String[] message : UnityPlayer.messages) {
            System.out.println("== to Unity: " + message[0] + " / " + message[1] + " / " + message[2]);
        }
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because its width and height size the bitmap; a
        // zero size makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect; compress returns false if
            // encoding fails.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("== screen " + png.getAbsolutePath());
    }
}
