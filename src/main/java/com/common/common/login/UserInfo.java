/*
 * Plain holder for a logged-in user's profile, with every field public and set to an empty, zero
 * or fixed default. toString(Context) adds app and device details and renders everything as one
 * map string.
 */
package com.common.common.login;

import android.content.Context;

import androidx.annotation.Keep;

import app.channel.AdzConfig;
import app.channel.VersionUtil;

import com.common.common.utils.DevicesUtils;

import java.util.HashMap;
import java.util.Map;

@Keep
public class UserInfo {
    // 当前登陆用户id
    public String userId = "";
    // 用户名
    public String userName = "";
    public String password = "";
    // 用户昵称
    public String nickName = "";
    // 用户头像
    public String icon = "";
    public String phone = "";
    public String email = "";
    public int age = 0;
    // 性别
    public int gender = 0;
    public enum UserType {
        TOURIST, QQ, WECHAT, SINA, SDK, PHONE, APP,
        FACEBOOK, GOOGLE, LINE, ALIPAY, GOOGLE_GAME_SERVICE,EMAIL
    }
    /**
     * Stays QQ until a login path sets it; ReLoginCallback sets SDK.
     */
    public UserType type = UserType.QQ;
    // 账号的openid
    public String openId = "";
    public String unionId = "";

    public int qq_vipLevel = 0;
    public int qq_yellowVipLevel = 0;

    public String city = "";
    public String province = "";
    public String country ="CN";
    /**
     * The chained assignment in lat's initializer also sets lon, so both start at 0.0 rather than
     * null.
     */
    public Double lon, lat = lon = 0.;

    public String ext = "";

    /**
     * Overloads rather than overrides Object.toString. The result is HashMap's "{key=value, ...}"
     * form, with unspecified key order.
     */
    public String toString(Context context){
        Map<String, Object> map = new HashMap();
        map.put("userId", userId);
        map.put("userName", userName);
        map.put("password", password);
        map.put("nickName", nickName);
        map.put("icon", icon);
        map.put("phone", phone);
        map.put("age", age);
        map.put("gender", gender);
        map.put("email", email);
        // Written as the enum ordinal (SDK gives 4, for example), so reordering UserType changes
        // this output.
        map.put("type", type.ordinal());
        map.put("openId", openId);
        map.put("unionId", unionId);
        map.put("qq_vipLevel", qq_vipLevel);
        map.put("qq_yellowVipLevel", qq_yellowVipLevel);
        map.put("city", city);
        map.put("province", province);
        map.put("country", country);
        map.put("lon", lon);
        map.put("lat", lat);
        map.put("app_version", VersionUtil.getInstance().getVersionName(context));
        // app_name is always empty and plat is always "A", whatever the fields hold.
        map.put("app_name", "");
        map.put("pkg_name", AdzConfig.getAppPkgName(context));
        map.put("plat", "A");
        map.put("ext", ext);
        String deviceId = DevicesUtils.getDeviceId(false);
        // A null device id is written as an empty string.
        if (deviceId == null) {
            deviceId = "";
        }
        map.put("deviceId", deviceId);
        return map.toString();
    }


}
