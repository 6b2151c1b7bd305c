package com.orange.independent;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.runners.model.FrameworkMethod;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import standin.StandInServer;

/**
 * Runs the app under Robolectric, with the stand-in server started. httpclient's org.apache.http
 * (android-all 35 has only stale pieces) and the stand-in server (one per JVM, on port 443) come
 * from the plain class loader.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws Exception {
        super(testClass);
        // This runs for every test class that uses this runner.
        StandInServer.start();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http")
                .doNotAcquirePackage("standin")
                // equals() ignores packages, so a class keeps a plain runner's sandbox from being reused
                .doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory")
                .build();
    }

    /** Puts the main expansion file where the store puts it, and returns its path. */
    public static String placeExpansionFile(Context context) throws Exception {
        String pkg = context.getPackageName();
        // The name uses the installed versionCode, matching the main.<version>.<package>.obb
        // pattern read at startup.
        int version = context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + pkg + "/main." + version + "." + pkg + ".obb");
        obb.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(obb)) {
            // Only a ZIP local header signature is written, with no entries.
            out.write(new byte[]{'P', 'K', 3, 4});
        }
        return obb.getPath();
    }

    /** Runs the main looper until the condition holds or ten seconds pass; returns the condition. */
    public static boolean idleUntil(BooleanSupplier condition) {
        // The ten-second limit is on the wall clock, not the looper's clock.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is read again on return, so a change at the last moment is reported.
            if (condition.getAsBoolean() || System.currentTimeMillis() > end) {
                return condition.getAsBoolean();
            }
            try {
                // A short sleep lets other threads post work for the next idle().
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt is rethrown unchecked, so callers need no throws clause.
                throw new IllegalStateException(e);
            }
        }
    }
}
