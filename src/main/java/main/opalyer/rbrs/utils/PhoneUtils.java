/*
 * Reports the app's versionCode from its own package info, with 0 if the lookup fails, and the
 * Android release string from Build.VERSION.
 */
package main.opalyer.rbrs.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PhoneUtils {
    /**
     * 获取应用版本号
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 获取系统版本
     */
    public static String getSystemVer() {
        return Build.VERSION.RELEASE;
    }
}
