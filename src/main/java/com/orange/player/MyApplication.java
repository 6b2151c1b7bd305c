/*
 * Sets up process-wide state when the app starts: onCreate calls init, which creates the shared
 * User, picks the configuration base URL from isRelease, creates the SDK parameter holder and
 * starts Facebook SDK event logging. Activities are tracked in a static list through addActivity
 * and removeActivity, and exit finishes every listed activity before ending the process. Other
 * classes read the static fields, such as OLog reading isRelease and OrderNetWork reading ssoid.
 */
package com.orange.player;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.orange.player.user.Environment;
import com.orange.player.user.User;

import java.util.ArrayList;
import java.util.List;

import main.opalyer.business.sdk.SDKParameter;
import main.opalyer.rbrs.utils.OrgConfigPath;

public class MyApplication extends Application{
    public static Context AppContext=null;
    public static Environment appDevEnvironment;
    /**
     * Also gates OLog, whose methods print nothing while this is true.
     */
    public static boolean isRelease = true;
    public static User appInfo;
    public static String gameName;
    /**
     * Empty means no id is known yet, and OrderNetWork.getCode then falls back to a device id.
     */
    public static String ssoid="";
    public static final boolean facebookAvailable=true;
    public static String gameGindex;
    public  SDKParameter parameter;
    public static List<Activity> allActivities=new ArrayList<>();

    String testConfigUrl = "http://pdo-test-api.example/m/cfg.php?api_env=test&andriod_ver=4";
    String debugConfigUrl = "http://debug-api.example/m/cfg.php?api_env=debug&andriod_ver=4";
    String releaseConfigUrl = "http://api.player.example/m/cfg.php?device=android";



    public void onCreate()
    {
        super.onCreate();
        init();
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public void init(){

        appInfo = new User();

        // Must run before anything reads orgBaseUrl; false selects the test URL.
        OrgConfigPath.orgBaseUrl = isRelease ? releaseConfigUrl : testConfigUrl;

        parameter = new SDKParameter();
        parameter.appSecret = "";

        //用于facebook
        FacebookSdk.sdkInitialize(this);
        AppEventsLogger.activateApp(this);
    }


    public void addActivity(Activity activity){
        allActivities.add(activity);
    }

    public void removeActivity(Activity activity){
        // Finishes a still-running activity before dropping it from the list; a null argument only
        // attempts removal.
        if( activity != null && !activity.isFinishing() )
            activity.finish();

        allActivities.remove(activity);
    }

    public void exit(){
        for (Activity activity:allActivities){
            if(activity != null && !activity.isFinishing())
            activity.finish();
        }
        System.exit(0);
    }
}
