/*
 * Runs the game screen. It starts analytics, loads resource strings into a GameInfo and embeds the
 * Unity player, then checks for an APK expansion file and, if one is found, sends Unity a start-up
 * JSON string. Methods whose comments describe them as called from Unity handle loading, purchases
 * and sharing, and replies go to the Main Camera object through UnitySendMessage. A purchase moves
 * through these steps: an order id is requested, its reply arrives on the EventBus, the user logs
 * in through SwordMainActivity if needed, Pay performs the buy, and a one-second timer polls
 * pay.PayResult to report the result to Unity.
 */
package com.orange.independent;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalravik.sdkfor58play.SwordMainActivity;
import com.dalravik.sdkfor58play.util.CheckService;
import com.dalravik.sdkfor58play.util.Pay;
import com.facebook.appevents.AppEventsLogger;
import com.jjud.forstarriver.R;
import com.orange.player.MyApplication;
import com.orange.player.listener.IParameter;
import com.tendcloud.tenddata.TCAgent;
import com.unity3d.player.UnityPlayer;

import java.util.Timer;
import java.util.TimerTask;

import main.opalyer.Root.OrgLog.OLog;
import main.opalyer.Root.TCAgentStatistics.TCAgentData;
import main.opalyer.business.GameInfo;
import main.opalyer.business.ShowBox;
import main.opalyer.business.sdk.OrderMesCenter;
import main.opalyer.business.sdk.OrderNetWork;
import main.opalyer.rbrs.ReadEXT;
import main.opalyer.rbrs.utils.OrgConfigPath;
import main.opalyer.rbrs.utils.PhoneUtils;
import main.opalyer.rbrs.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UnityMainAcitivity extends UnityPlayerActivity {
    private LinearLayout mUnityView;
    private Context mContext = null;
    private AlertDialog exitDialog;
    private ProgressDialog progressDialog;
    // 游戏信息实体
    private GameInfo gameInfo;
    private RelativeLayout loadBg;
    /**
     * Holds the order id from the latest orderId message, so a purchase that had to wait for login
     * can continue in onActivityResult.
     */
    private String orderIdStr;
    // 支付控制
    private Pay pay;
    // 花朵数量，标记
    private String flowerNum = "0";
    private String language = "0";
    // 计数
    private Timer timer;
    // uid
    private String uId;
    // 产品ID
    private String goodsId = null;
    // 保存金额
    private int goodsNum = 0;
    /**
     * True from a Unity buy request until the purchase reaches Pay after login or the login is
     * abandoned. It lets onActivityResult tell a purchase login from the start-up login.
     */
    private boolean isBuyFlower = false;
    /**
     * Path of the first APK expansion file, set by checkExpansion and sent to Unity as
     * android_resource_path. It stays null if no file is found.
     */
    String gameExtPathString;
    private ImageView runImg;
    public AppEventsLogger logger;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the bare player view that the superclass installed; initView then adds that
        // same player into unity_layout.
        setContentView(R.layout.app_start_new);
        // Must be set before initDialog and startGame, which build dialogs from it.
        mContext = this;
        pay = new Pay(this);
        initTalkingData();
        initView();
        // Must run before startGame, because startGame(IParameter) reads gameInfo.
        initData();
        initDialog();

        ((MyApplication) getApplicationContext()).addActivity(this);

        MyApplication.AppContext = mContext;
        logger = AppEventsLogger.newLogger(this);
        Intent intentCheck = new Intent(this, CheckService.class);
        startService(intentCheck);
        // Registers for OrderMesCenter messages, which are delivered to onMessageMain; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);

        startGame();
    }

    private void initView() {
        mUnityView = (LinearLayout) findViewById(R.id.unity_layout);
        loadBg = (RelativeLayout) findViewById(R.id.load_bg);

        runImg = (ImageView) findViewById(R.id.run_img);
        runImg.setVisibility(ImageView.VISIBLE);
        // The cast expects the drawable of run_img to be an AnimationDrawable. Starting it from a
        // posted Runnable defers the start until after the view is attached.
        final AnimationDrawable anim = (AnimationDrawable) runImg.getDrawable();
        runImg.post(new Runnable() {
            public void run() {
                anim.start();
            }
        });


        mUnityView.addView(mUnityPlayer);
    }

    /**
     * Unity 开始加载工作
     * 接口名称
     */
    public void UnityToAndroidLoadStart() {
        OLog.i("----------UnityToAndroidLoadStart--", "UnityToAndroidLoadStart");
        // The Runnable runs on the UI thread after 500 ms, so the view switch happens there
        // whichever thread calls this method.
        loadBg.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadBg.setVisibility(View.GONE);
                mUnityView.setVisibility(LinearLayout.VISIBLE);
            }
        }, 500);
    }

    private void startGame() {
        // Without an expansion file the game cannot start. A non-cancelable dialog appears whose
        // only button exits the app.
        boolean isExpand = checkExpansion();
        if (isExpand) {
            // The code 0 in IParameter becomes the flowerNum argument of the overload below.
            startGame(new IParameter(0, ""));
        } else {
            AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("游戏异常").setMessage("游戏资源缺失，请您重新下载该游戏")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            ((MyApplication) getApplicationContext()).exit();
                        }
                    }).create();
            dialog.setCancelable(false);
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    private void initTalkingData() {
        // talkingdata上报
        TCAgent.LOG_ON = true;
        TCAgent.init(this);
        // 开启错误上报
        TCAgent.setReportUncaughtExceptions(true);
    }

    private void initData() {
        Resources resources = getResources();
        MyApplication.gameGindex = resources.getString(R.string.org_gindex);
        MyApplication.gameName = resources.getString(R.string.app_name);
        // 游戏GUID
        String guid = resources.getString(R.string.org_guid);
        // 用户ID
        String userID = "";
        // 用户Token
        String token = "";
        // 游戏version
        String version = resources.getString(R.string.org_version);
        // 游戏gindex
        String gindex = resources.getString(R.string.org_gindex);
        // 创建保存目录
        String PathBase = Environment.getExternalStorageDirectory() + "/AvgOrangeNewAloneFlower/";
        OrgConfigPath.PathBase = PathBase + gindex;
        gameInfo = new GameInfo(guid, userID, token, version, gindex, OrgConfigPath.PathBase);
    }

    /**
     * Android 将信息传递给Unity 初始化游戏，传给Unity的参数为固定配置
     *
     * @param gameUID    GUID
     * @param userid     用户ID
     * @param versionid  版本号
     * @param token      用户token
     * @param gindex     唯一标识
     * @param gameWidth  游戏宽度
     * @param gameHeight 游戏高度
     */
    public void startGame(String gameUID, int flowerNum, boolean isPalace, String userid,
                          String versionid, String token, String gindex,
                          int gameWidth, int gameHeight, boolean isFreeUser,
                          String pathBase, boolean isBoxGame, int langType) {

        logger.logEvent("EnterGame", 1.000);

        // The message is a hand-built JSON object. android_resource_path is the only value taken
        // from a field, gameExtPathString, so checkExpansion must have succeeded before this runs.
        StringBuffer sb = new StringBuffer();
        sb.append("{\"flowerNum\":0,");
        sb.append("\"uid\":\"10000000\",");
        sb.append("\"isOrgVip\":\"Guest\",");
        sb.append("\"gameHeight\":\"540\",");
        sb.append("\"version\":\"1_1.30.001.0405\",");
        sb.append("\"gameWidth\":\"960\",");
        sb.append("\"api_base_rpg\":\"https://www.66rpg.com/api/client\",");
        sb.append("\"fontType\":-1,");
        sb.append("\"token\":\"YOUR_TOKEN\",");
        sb.append("\"isFlowerPath\":\"path\",");
        sb.append("\"isFirst\":\"first\",");
        sb.append("\"langType\":\"1\",");
        sb.append("\"isNewBox\":\"dulibao\",");
        sb.append("\"gindex\":");
        sb.append("\"694089\"" + ",");
        sb.append("\"guid\":\"YOUR_GAME_GUID\",");
        sb.append("\"api_base_c\":\"https://c.66rpg.com/cloud/v1/index/\",");
        sb.append("\"android_rootpath\":\"/storage/emulated/0/AvgOrangeNewAloneFlower/" + "/" + "694089" + "/" + "0" + "\"" + ",");
        sb.append("\"android_resource_path\":\"" + gameExtPathString + "\"" + ",");
        sb.append("\"fontType\":1,\"haveOrgMenu\":0,\"haveJianFanMenu\":0,\"isLogOpen\":1}");

        String info = sb.toString();
        OLog.i("-------startGame----", "info " + info);

        // Delivers the JSON string to the StartGame method of the Unity object named Main Camera.
        UnityPlayer.UnitySendMessage("Main Camera", "StartGame", info);
    }

    public void UnityToAndroidLoadSuccess() {
        OLog.i("-------UnityToAndroidLoadSuccess----", "startActivityForResult");
        Intent intent = new Intent();
        intent.setClass(this, SwordMainActivity.class);
        // Request code 0 marks this login. onActivityResult treats code 0 the same way whether it
        // came from this start-up login or from a login started during a purchase.
        startActivityForResult(intent, 0);
    }

    public void UnityToAndRoidAD() {
    }

    public void startGame(IParameter iParameter) {
        // Always passes 960x540 and language 1. isFreeUser is true only when gameInfo.userID is
        // non-empty, and initData sets it to an empty string.
        startGame(gameInfo.guid, iParameter.reCode, true, gameInfo.userID, gameInfo.version, gameInfo.token, gameInfo.gindex,
                960, 540, gameInfo.userID.length() > 0, gameInfo.PathBase + "/"
                        + MyApplication.ssoid, false, 1);
    }

    /**
     * 游戏中点击购买花朵按钮,并把购买数量传给我
     *
     * @param msg 花朵数量
     */
    public void userGoToPayBuyUnity(String msg) {
        OLog.d("--------userGoToPayBuyUnity", "msg " + msg);
        TCAgentData.onEvent(mContext, "购买鲜花");

        isBuyFlower = true;

        logger.logEvent("购买鲜花", 1.000);

        // goodsNum keeps the amount Unity sent, for example 10, and it is echoed back to Unity on
        // success.
        goodsNum = Integer.parseInt(msg);

        if (msg != null) {
            // Only 5, 10, 18 and 30 map to a product; for example, 18 selects jjud_180_flower with
            // flowerNum 180. Any other amount leaves goodsId and flowerNum at their previous
            // values.
            switch (msg) {
                case "5":
                    goodsId = "jjud_60_flower";
                    flowerNum = "60";
                    break;
                case "10":
                    goodsId = "jjud_120_flower";
                    flowerNum = "120";

                    break;
                case "18":
                    goodsId = "jjud_180_flower";
                    flowerNum = "180";
                    break;
                case "30":
                    goodsId = "jjud_300_flower";
                    flowerNum = "300";
                    break;
            }
        }
        showProgressDialog("正在请求...");
        // Stops a timer still polling from an earlier purchase so it cannot report that result for
        // this one.
        if (timer != null) {
            timer.cancel();
        }
        // The order carries flowerNum, not the amount Unity sent, so an amount of 5 requests an
        // order for 60. The reply arrives later in onMessageMain.
        OrderNetWork.getInstance(this).getOrderId(Integer.parseInt(flowerNum));
    }

    /**
     * Unity中关于精灵游戏中点击进入精灵返回，传递信息给我
     */
    public void UnityToAndRoidShare() {

        // ShowBox is built and shown on the UI thread because this method may run elsewhere.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShowBox showBox = new ShowBox();
                showBox.show(mContext);
            }
        });
    }

    /**
     * 支付完成后通知Unity
     */
    public String userPayOverForUnity(String msg) {
        // Unity receives the same string: "0" means failure, and anything else, such as the bought
        // amount, means success.
        if ("0".equals(msg)) {
            TCAgentData.onEvent(mContext, "购买鲜花失败");
        } else {
            TCAgentData.onEvent(mContext, "购买鲜花成功");
        }

        UnityPlayer.UnitySendMessage("Main Camera", "userPayOverForUnity", msg);
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retValue;
        // Back only shows the exit dialog. Because super is not called, neither the Unity player
        // nor the default Activity handling sees this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitGame();
            retValue = false;
        } else {
            retValue = super.onKeyDown(keyCode, event);
        }
        return retValue;
    }

    /**
     * 初始化退出对话框
     */
    private void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("是否退出本作品？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // Confirming only sends AndroidToUnityQuitGame; quitting is left to Unity, and
                // this activity is not finished here.
                UnityPlayer.UnitySendMessage("Main Camera", "AndroidToUnityQuitGame", "");
                OLog.e("----->", "quitGame");
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                exitDialog.dismiss();
            }
        });
        exitDialog = builder.create();

        progressDialog = new ProgressDialog(mContext);
        // Back can dismiss the progress dialog, but a touch outside it cannot.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);

    }

    @Override
    protected void onResume() {

        super.onResume();
        TCAgentData.onResume(this);
        // Closes any progress dialog left over from a purchase request when the user returns, for
        // example from the login or payment screen.
        cancelProgressDialog();
    }

    @Override
    protected void onPause() {
        TCAgentData.onPause(this);
        super.onPause();

    }

    /**
     * 显示退出提示框
     */
    private void exitGame() {
        if (exitDialog != null) {
            exitDialog.show();
        }
    }

    public boolean checkExpansion() {
        // 资源包路径
        int version = PhoneUtils.getVersionCode(this);
        String[] apkExpansionFiles = ReadEXT.getAPKExpansionFiles(this, version, 0);
        // A path counts only if the array is non-null and non-empty and its first entry has text;
        // only that first entry is used.
        if (apkExpansionFiles == null || apkExpansionFiles.length <= 0 || TextUtils.isEmpty(apkExpansionFiles[0])) {
            OLog.i("---------checkExpansion---", "apkExpansionFiles false");
            return false;
        } else {
            gameExtPathString = apkExpansionFiles[0];
            OLog.i("---------checkExpansion---", "apkExpansionFiles " + gameExtPathString);
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pay sees every activity result first, whatever the request code. Its exceptions are
        // caught and logged, so the login handling below still runs.
        if (null != pay) {
            try {
                boolean isSuccess = pay.getHasActivityResult(requestCode, resultCode, data);
                OLog.i("-------onActivityResult----", "getResult: " + isSuccess);
            } catch (Exception e) {
                e.printStackTrace();
                OLog.i("-------onActivityResult----", "Exception: " + e.toString());
            }
        }

        //58玩登录界面回调
        if (requestCode == 0 && resultCode == RESULT_OK) {
            uId = data.getExtras().getString("uid");
            if (uId != null) {
                SPUtils.put(this, "userId58Play", uId);
            }
            if (isBuyFlower) {

                if (!TextUtils.isEmpty(orderIdStr)) {

                    pay.buyProcess(goodsId, uId, "1", orderIdStr);
                    isBuyFlower = false;
                }
            }
        } else if (requestCode == 0 && isBuyFlower) {
            // 购买时取消登录，本次支付失败
            pay.PayResult = "pay_fail";
            isBuyFlower = false;
        }
    }

    public void showProgressDialog(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If a dialog is already showing, it keeps its message and msg is ignored.
                if (!progressDialog.isShowing()) {
                    progressDialog.setMessage(msg);
                    progressDialog.show();
                }
            }
        });
    }

    public void cancelProgressDialog() {
        // Unlike showProgressDialog, this does not post to the UI thread. Its callers here,
        // onResume and onMessageMain (ThreadMode.MAIN), already run on it.
        if (progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    /**
     * 消息处理中心
     *
     * @param mes
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageMain(OrderMesCenter mes) {
        OLog.i("------messageId---", "messageId " + mes.messageId + "  object" + mes.obj.toString());
        cancelProgressDialog();

        // Only orderId messages are acted on; any other message just closes the progress dialog.
        if (OrderMesCenter.orderId.equals(mes.messageId)) {
            OLog.i("------messageId---", "userId58Play " + SPUtils.get(this, "userId58Play", ""));
            orderIdStr = mes.obj.toString();
            if (!TextUtils.isEmpty(mes.obj.toString())) {
                // Polling starts as soon as a non-empty order id arrives, before login or payment,
                // and checks every second. The daemon timer does not keep the process alive.
                timer = new Timer(true);
                timer.schedule(new MyTimerTask(), 1000, 1000);
                // A blank stored uid means no earlier login. The login screen opens and the
                // purchase resumes in onActivityResult; otherwise the stored uid is used at once.
                if (TextUtils.isEmpty(SPUtils.get(this, "userId58Play", "").toString().trim())) {
                    // 用户未登录
                    Intent intent = new Intent();
                    intent.setClass(this, SwordMainActivity.class);
                    startActivityForResult(intent, 0);
                } else {
                    uId = SPUtils.get(this, "userId58Play", "").toString();
                    OLog.i("------messageId---", "goodsId " + goodsId + " orderIdStr " + orderIdStr);
                    pay.buyProcess(goodsId, uId, "1", orderIdStr);
                }
            }
        }
    }


    /**
     * Runs on the Timer's background thread once a second, and a null PayResult means the payment
     * is still pending. pay_ok reports goodsNum, any other non-null value reports "0", and both
     * cases reset PayResult so each outcome is sent to Unity once.
     */
    public class MyTimerTask extends TimerTask {

        public MyTimerTask() {

        }

        @Override
        public void run() {
            String result = pay.PayResult;
            OLog.i("----------result--", "result: " + result);
            if ("pay_ok".equals(result)) {
                if (timer != null) {
                    timer.cancel();
                }
                userPayOverForUnity("" + goodsNum);
                // Resets the amounts after a success so a later purchase starts clean.
                flowerNum = "0";
                goodsNum = 0;
                pay.PayResult = null;
            } else if (result != null) {
                // 支付结束且未成功，只通知一次
                if (timer != null) {
                    timer.cancel();
                }
                userPayOverForUnity("0");
                OLog.i("----------result--", "userPayOverForUnity: " + "0");
                pay.PayResult = null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy quits the Unity player first. Then the EventBus registration, the
        // polling timer and the CheckService started in onCreate are released.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (timer != null) {
            timer.cancel();
        }
        Intent intentCheck = new Intent(this, CheckService.class);
        stopService(intentCheck);
    }
}
