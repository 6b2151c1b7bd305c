package main.opalyer.rbrs.utils;

/**
 * 全局配置路径
 */
public class OrgConfigPath {
    /**
     * 配置接口地址
     */
    public static String orgBaseUrl;
    /**
     * 游戏保存根目录
     */
    public static String PathBase;
}
