/*
 * Holds integer result codes for SDK events (init, login, CP login, role query, order creation,
 * payment) and the listener interface that reports a payment's outcome.
 */
package com.orange.player.listener;

/**
 * SDK 对外回调接口类
 */

public class Callback {



    public static final int onInitSuccess = 10011; // 初始化SDK成功回调
    public static final int onInitFail = -101; // 初始化SDK失败回调
    public static final int onLoginSDKSuccess = 2001; // 登录成功回调
    public static final int onLoginSDKFail = -1001; // 登录失败回调
    public static final int onLoginCPSuccess = 2002; // 登录CP成功回调
    public static final int onLoginCPFail = -1002; // 登录CP失败回调
    public static final int onLoginQueryCPSuccess = 2003; // 查询角色成功回调
    public static final int onLoginQueryCPFail = -1003; // 查询角色失败回调
    public static final int onGenerateOrderSuccess = 20001; // 创建订单成功
    public static final int onGenerateOrderFail = -10001; // 创建订单失败
    /**
     * Here success is negative and failure positive, the reverse of the other pairs, so compare
     * against these constants rather than by sign.
     */
    public static final int onPayBySDKSuccess = -100001; // 支付成功
    public static final int onPayBySDKFail = 200001; // 支付失败



    /**
     * 支付回调
     */
    public interface OnPayFinishListener {
        /**
         * 支付成功回调接口
         */
        void onSuccess(IParameter parameter);

        /**
         * 支付失败回调接口
         */
        void onFailed(IParameter parameter);

    }


}
