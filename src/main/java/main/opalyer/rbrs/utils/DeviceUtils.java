/*
 * Static helpers for device identity: the wlan0 hardware address, the ANDROID_ID setting read
 * through MyApplication.AppContext, and Build.MODEL.
 */
package main.opalyer.rbrs.utils;

import android.os.Build;
import android.provider.Settings;

import com.orange.player.MyApplication;

import java.net.NetworkInterface;

public class DeviceUtils {
    /**
     * 获取 wlan0 的 MAC 地址, 没有时返回 ""
     */
    public static String getMac() {
        try {
            NetworkInterface ni = NetworkInterface.getByName("wlan0");
            byte[] mac = ni == null ? null : ni.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                // On a Byte, %02x prints the unsigned value, so bytes 0x02 and 0xAB give "02:ab:";
                // the substring below drops the final colon.
                sb.append(String.format("%02x:", b));
            }
            // An empty address array makes substring throw, and the catch turns that into "" like
            // any other failure.
            return sb.substring(0, sb.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 设备ID (ANDROID_ID)
     */
    public static String getdeviceId() {
        return Settings.Secure.getString(MyApplication.AppContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
