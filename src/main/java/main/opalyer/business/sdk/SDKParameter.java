package main.opalyer.business.sdk;

import com.google.android.finsky.billing.IabHelper;

/**
 * 初始化SDK设置的参数
 */

public class SDKParameter {

    /**
     * 应用密钥
     */
    public String appSecret;
    /**
     * 应用内支付帮助类
     */
    public IabHelper mHelper;

}
