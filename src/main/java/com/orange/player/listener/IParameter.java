/*
 * Holds a callback's integer result code together with its message text.
 */
package com.orange.player.listener;

/**
 * SDK 回调参数
 */
public class IParameter {
    public int reCode;
    public String reMsg;

    public IParameter(int reCode, String reMsg) {
        this.reCode = reCode;
        this.reMsg = reMsg;
    }
}
