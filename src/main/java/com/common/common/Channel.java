package com.common.common;

/**
 * 渠道名
 */
public class Channel {

    public static final Channel GOOGLE = new Channel("google");
    public static final Channel SAMSUNG = new Channel("samsung");
    public static final Channel AMAZON = new Channel("amazon");
    public static final Channel HUAWEI_FOREIGN = new Channel("huaweiforeign");
    public static final Channel MIGUKY = new Channel("miguky");
    public static final Channel HUAWEI = new Channel("huawei");
    public static final Channel XIAOMI = new Channel("xiaomi");

    private final String channel;

    private Channel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    // 谷歌等渠道的友盟渠道名带地区后缀: google-<地区>
    public boolean equals(String channelName) {
        return channel.equals(channelName) || (channelName != null && channelName.startsWith(channel + "-"));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof String) {
            return equals((String) o);
        }
        return this == o;
    }

    @Override
    public int hashCode() {
        return channel.hashCode();
    }
}
