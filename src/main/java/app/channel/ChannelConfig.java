package app.channel;

/**
 * 渠道分组配置
 */
public class ChannelConfig {
    // 华为市场渠道
    public static String[] huaweiChannels = new String[]{"huawei"};
    // 收费市场渠道
    public static String[] notFreeChannels = new String[]{};
}
