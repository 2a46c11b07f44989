/*
 * Request body identifying the app, channel, package, version, device and user for a fix-order
 * query. Setters fill it, and toString returns Gson JSON in which unset fields are left out
 * because Gson skips nulls by default.
 */
package com.common.pay;

/**
 * 支付服务器请求参数 (Gson 序列化后加密发送)
 */
public class PayQueryFixOrderIn {
    private String applicationId;
    private String appId;
    private String chnl;
    private String pkg;
    private String appVer;
    private String deviceId;
    private String userId;

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChnl(String chnl) {
        this.chnl = chnl;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Creates a new Gson per call, with no custom naming, so JSON keys match the field names.
        return new com.google.gson.Gson().toJson(this);
    }
}
