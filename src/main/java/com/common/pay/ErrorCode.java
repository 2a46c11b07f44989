/*
 * Local error codes, each pairing a string code from "1001" to "1003" with a short English
 * message.
 */
package com.common.pay;

/**
 * 本地错误码：参数错误、网络错误、服务器应答无法解析
 */
public enum ErrorCode {
    PARAM_ERR("1001", "param error"),
    NET_ERR("1002", "network error"),
    SERVER_ERR("1003", "server error");

    public final String code;
    public final String msg;

    ErrorCode(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
