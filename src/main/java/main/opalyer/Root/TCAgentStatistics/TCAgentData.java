/*
 * Forwards analytics calls to TalkingData's TCAgent, catching and printing any Exception so a
 * failure does not reach the caller. init sets up the agent with its logging and
 * uncaught-exception reporting on. The onEvent overloads add an optional label and extra map, and
 * onResume and onPause are meant to be paired within an activity's lifecycle for page statistics.
 */
package main.opalyer.Root.TCAgentStatistics;

import android.app.Activity;
import android.content.Context;

import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;

/**
 * TalkingData 数据统计类
 */

public class TCAgentData {
    public static void init(Context context) {
        try {
            // Set before init, and on regardless of MyApplication.isRelease.
            TCAgent.LOG_ON = true;
            TCAgent.init(context);
            TCAgent.setReportUncaughtExceptions(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onEvent(Context context,
                               String eventName) {
        try {
            TCAgent.onEvent(context, eventName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onEvent(Context context,
                               String eventName, String label) {
        try {
            TCAgent.onEvent(context, eventName, label);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onEvent(Context context,
                               String eventName, String label, HashMap extra) {
        try {
            TCAgent.onEvent(context, eventName, label, extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 页面统计*/
    public static void onPause(Activity context){
        try {
            TCAgent.onPause(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**页面统计*/
    public static void onResume(Activity context){
        try {
            TCAgent.onResume(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
