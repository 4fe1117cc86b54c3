package com.xy.common.data;

/**
 * Description : XY 平台配置
 */
public class XYConfig {
    //游戏id
    public static String gameId;
    //渠道应用id
    public static String appId;
    //登录验证密钥
    public static String verify_KEY;
}
