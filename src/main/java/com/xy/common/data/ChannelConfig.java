package com.xy.common.data;

/**
 * Description : 渠道配置，由 XYSDKInterface.initApplication 从配置 Bundle 填入
 */
public class ChannelConfig {
    //是否屏蔽平台内容
    public static boolean isXYPlat;
    //渠道id
    public static String channelId;
    //渠道标记
    public static String channelFlag;
}
