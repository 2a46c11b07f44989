package com.common.common;

/**
 * 网络请求的业务名(用于请求统计)
 */
public enum HostConstants {
    REMOTECFG("remotecfg"),
    ATTRIBUTION("attribution"),
    CDN("cdn"),
    CLOUDARCHIVE("cloudarchive"),
    CDN_ARCHIVE("cdn_archive"),
    PAY("pay");

    private final String bizName;

    HostConstants(String bizName) {
        this.bizName = bizName;
    }

    public String getBizName() {
        return bizName;
    }
}
