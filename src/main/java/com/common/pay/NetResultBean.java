package com.common.pay;

/**
 * 支付服务器应答的公共部分，code 为 "0" 或 "0000" 表示成功
 */
public class NetResultBean {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
