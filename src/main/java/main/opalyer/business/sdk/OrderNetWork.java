/*
 * Creates a payment order through three chained HTTP calls: getOrderId starts getCode, which
 * records the user and stores a code, then calls getTokenAndTs, which stores a token and
 * timestamp, then calls creatOrder, which sends all three with the goods id. The result goes out
 * on EventBus as an OrderMesCenter carrying the order id, or an empty string when a step throws.
 * Each step catches its own exceptions, so a failure is reported once, by the step that failed.
 * The code, token and ts fields are state shared between steps on one lazily created instance, so
 * the steps depend on this order.
 */
package main.opalyer.business.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.orange.player.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import main.box.logical.LSign;
import main.opalyer.Root.OrgLog.OLog;
import main.opalyer.network.OrgOkhttp.WebFac.DefaultHttp;
import main.opalyer.network.data.DParamValue;
import main.opalyer.network.data.UrlParam;
import main.opalyer.rbrs.utils.DeviceUtils;
import main.opalyer.rbrs.utils.TimeUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 *
 * 生成订单
 */

public class OrderNetWork {
    private String plat_id = "YOUR_PLAT_ID";


    private String baseUrlV1 = "https://openapi.example";
    private String baseUrlV2 = "https://oapi.example";

    private static OrderNetWork orderNetWork;
    private static Activity mActivity;

    /**
     * Each call overwrites the stored activity; the instance is created on the first call and
     * reused after that.
     */
    public static OrderNetWork getInstance(Activity activity){
        mActivity = activity;
        if (orderNetWork == null){
            orderNetWork = new OrderNetWork();
        }
        return orderNetWork;
    }

    private String codeStr;
    private String tokenStr;
    private String tsStr;
    private String orderStr = null;


    /**
     * 获取Code
     */
    public String getCode(final int goodsNum) {
        HashMap<String, String> paramsMap = new HashMap<>();
        List<DParamValue> baseParams = new ArrayList<>();

        /**在游戏以及被赋值情况下 用赋值过的UID，否则是设备号加密获取*/
        String uid = MyApplication.ssoid;
        // Falls back from ssoid to the device MAC, then to a constant, so uid is never empty
        // before hashing.
        if (TextUtils.isEmpty(uid)){
            uid = DeviceUtils.getMac();
            if(TextUtils.isEmpty(uid)){
                uid = "123456";//临时数据
            }
        }
        // The id is sent as its MD5 hex, not raw, so every uid is a 32-character lowercase hex
        // string.
        uid = LSign.getFileMD5(uid);
        paramsMap.put("uid", uid);
        paramsMap.put("game_id", "YOUR_GAME_ID");
        paramsMap.put("platfrom", "8");
        // The same ts value goes into the time parameter and into the signed string below.
        long ts = TimeUtils.getCurTimeMills();
        paramsMap.put("time", ts + "");
        paramsMap.put("plat_name", "示例平台");
        paramsMap.put("plat_id", plat_id);
        paramsMap.put("channel_id", plat_id);


        StringBuffer stringBuffer = new StringBuffer();
        // Only channel_id, game_id, time and uid are signed, in alphabetical key order, with the
        // secret appended directly; platfrom, plat_name and plat_id are sent unsigned.
        stringBuffer.append("channel_id=" +plat_id+ "&game_id=YOUR_GAME_ID" +"&time=" + ts +"&uid=" + uid);
        stringBuffer.append("YOUR_SIGN_SECRET");
        String sign = LSign.getFileMD5(stringBuffer.toString());
        paramsMap.put("sign", sign);

        try {
            // A null data object in the response makes the next lines throw, which lands in the
            // catch and posts an empty order id.
            String jsw = new DefaultHttp().createGet().url(baseUrlV1 + "/api/record/v1/record/record_user_to_game").setExpress(UrlParam.getHashValues(baseParams)).setParam(paramsMap).getResultSynBeString();
            OLog.i("-----------login---", "jsw: " + jsw);
            JSONObject jsObj = new JSONObject(jsw);
            codeStr = jsObj.optJSONObject("data").optString("code");
            OLog.i("---------login---", "codeStr: " + codeStr);
            // Continues the chain only after the code is stored; getTokenAndTs handles its own
            // failures, so this catch covers only this request.
            getTokenAndTs(goodsNum);
        }catch (Exception e){
            EventBus.getDefault().post(new OrderMesCenter(OrderMesCenter.orderId,""));
            e.printStackTrace();
        }
        // Always returns null; the result arrives through the posted event.
        return null;
    }

    /**
     * 获取Token、Ts
     * @param goodsNum 商品Id
     */
    public String getTokenAndTs(final int goodsNum) {
        HashMap<String, String> paramsMap = new HashMap<>();

        // A fresh timestamp, separate from the one sent by getCode.
        long ts = TimeUtils.getCurTimeMills();
        paramsMap.put("time", ts + "");
        paramsMap.put("channel_id", plat_id);
        paramsMap.put("game_id", "YOUR_GAME_ID");

        StringBuffer stringBuffer = new StringBuffer();
        // Signs channel_id, game_id and time in key order, followed by the secret.
        stringBuffer.append("channel_id=" +plat_id+ "&game_id=YOUR_GAME_ID" +"&time=" + ts);
        stringBuffer.append("YOUR_SIGN_SECRET");
        String sign = LSign.getFileMD5(stringBuffer.toString());
        paramsMap.put("sign", sign);

        try {
            String jsw = new DefaultHttp().createGet().url(baseUrlV1 + "/api/token/v1/index/user_token").setParam(paramsMap).getResultSynBeString();
            OLog.i("---------getBuyInfo---", "jsw: " + jsw);
            JSONObject jsObj = new JSONObject(jsw);
            // Stored for creatOrder, which signs and sends them; optString yields empty strings
            // for missing keys.
            tokenStr = jsObj.optJSONObject("data").optString("token");
            tsStr = jsObj.optJSONObject("data").optString("ts");
            creatOrder(goodsNum);
        }catch (Exception e){
            e.printStackTrace();
            EventBus.getDefault().post(new OrderMesCenter(OrderMesCenter.orderId,""));
        }
        return null;
    }

    /**
     * 生成订单号
     * @param goodsnum  产品ID
     * @return 订单号String
     */
    public String creatOrder(final int goodsnum) {
        String orderId = null;
        HashMap<String, String> paramsMap = new HashMap<>();

        // Relies on getCode and getTokenAndTs having set these fields on this instance; called on
        // its own it sends null or values from an earlier order.
        paramsMap.put("ts", tsStr);
        paramsMap.put("token", tokenStr);
        paramsMap.put("code", codeStr);
        paramsMap.put("game_id", "YOUR_GAME_ID");
        paramsMap.put("goods_id", goodsnum + "");
        paramsMap.put("goods_num", "1");
        paramsMap.put("channel_id", plat_id);//平台号
        paramsMap.put("device_id", DeviceUtils.getdeviceId());//设备ID
        paramsMap.put("channel_type", "9");

        // Signed keys in alphabetical order: channel_id, channel_type, code, game_id, goods_id,
        // goods_num, token, ts, then the key suffix; e.g. goods 5 contributes
        // "&goods_id=5&goods_num=1". channel_type 9 and goods_num 1 are written both here and in
        // paramsMap, so both places must change together.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("channel_id=" + plat_id);
        stringBuffer.append("&channel_type=" + 9);
        stringBuffer.append("&code=" + codeStr);
        stringBuffer.append("&game_id=" + "YOUR_GAME_ID");
        stringBuffer.append("&goods_id=" + goodsnum);
        stringBuffer.append("&goods_num=" + 1);
        stringBuffer.append("&token=" + tokenStr);//会变
        stringBuffer.append("&ts=" + tsStr+"&YOUR_ORDER_SIGN_KEY");
        String sign = LSign.getFileMD5(stringBuffer.toString());
        OLog.i("-------creatOrder------", "sign " + sign);
        paramsMap.put("sign", sign);

        // These four parameters are added after signing and are not covered by the sign.
        paramsMap.put("prare", "0");
        paramsMap.put("special", "0");
        paramsMap.put("plat",plat_id);
        paramsMap.put("gindex","YOUR_GAME_ID");


        try {
            String jsw = new DefaultHttp().createPost().url(baseUrlV2 + "/goods/v2/pay/create_order").setParam(paramsMap).getResultSynBeString();
            OLog.i("---------creatOreader---", "jsw: " + jsw);
            JSONObject jsObj = new JSONObject(jsw);
            // The order id sits under data.data.order; a missing inner object throws and an empty
            // id is posted instead.
            orderId = jsObj.optJSONObject("data").optJSONObject("data").optString("order");
            // Posted here because getTokenAndTs and getCode discard this method's return value.
            EventBus.getDefault().post(new OrderMesCenter(OrderMesCenter.orderId,orderId));
            OLog.i("---------creatOreader---", "orderId: " + orderId);
        }catch (Exception e){
            EventBus.getDefault().post(new OrderMesCenter(OrderMesCenter.orderId,""));
            e.printStackTrace();
        }

        return orderId;
    }

    /**
     * 获取订单号
     * @param goodsId 产品ID
     */
    public void getOrderId(int goodsId){
        // Entry point: returns nothing, only after the whole chain has run; subscribe to
        // OrderMesCenter events whose messageId is orderId to get the result.
        getCode(goodsId);
    }
}
