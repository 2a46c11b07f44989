package com.common.common.utils;

import app.channel.ChannelManager;

/**
 * 本地配置: 国内包还是海外包
 */
public class LocalConfigUtils {

    public static boolean isLocalConfigInChina() {
        return !ChannelManager.instance().isForeignChannel();
    }
}
