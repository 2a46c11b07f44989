/*
 * Request body with app id, device id, version, package and oaid. toString serializes it to Gson
 * JSON, in which unset fields are omitted.
 */
package com.common.pay;

/**
 * 支付服务器请求参数 (Gson 序列化后加密发送)
 */
public class TestDeviceRequest {
    private String appId;
    private String deviceId;
    private String appVer;
    private String pkg;
    private String oaid;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    @Override
    public String toString() {
        // Creates a new Gson per call; keys are the Java field names.
        return new com.google.gson.Gson().toJson(this);
    }
}
