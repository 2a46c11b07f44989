/*
 * Builds the parameter map for the online-config request once and reuses it. The first call
 * gathers app identity, device fields, channel values, install time, locale, new-user state and
 * user-defined properties into requestParams. Later calls return that same map and update only
 * cache_code, when one is given. If building throws, the partly filled map is returned but not
 * kept, so the next call starts over.
 */
package app.onlineconfig;

import userapp.UserAppHelper;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.common.common.AppType;
import com.common.common.CommonEventReporter;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LocaleUtils;

import app.channel.AppSettings;
import app.channel.ChannelManager;
import app.channel.LaunchTracker;
import app.report.IdUploader;

import privacy.ConfigUtil;

import crypto.ByteCipher;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import static app.onlineconfig.ConfigUtils.print;

public class RequestParamsBuilder {

    /**
     * Cached map: every caller gets the same instance, so a change made by one caller shows up in
     * later requests.
     */
    private Map<String, Object> requestParams;

    public Map<String, Object> createRequestBean(Context context,String cacheCode) {

        // A null cacheCode on a later call leaves the earlier cache_code in place.
        if(requestParams != null){
            if(cacheCode != null)
                requestParams.put("cache_code",cacheCode);
            return requestParams;
        }

        try {
            String appId = UserAppHelper.getUmengAppKey();

            String appVersionName =UserAppHelper.getVersionName(context);
            String appChannel = UserAppHelper.getAppChannelStatic();

            // For SDK-type apps, the id comes from AppSettings instead of the app key, and
            // "proxy"="1" is added further down.
            if(AppType.SDK.equals(UserAppHelper.getAppType())){
                appId =  AppSettings.getAppId(UserAppHelper.curApp());
            }

            // Install time is formatted in the fixed Asia/Shanghai zone, not the device zone; for
            // example, an install at 00:30 UTC is sent as 08:30 the same day.
            TimeZone gmt8 = TimeZone.getTimeZone("Asia/Shanghai");
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            long firstLaunchTime = UserAppHelper.getFirstInstallTime();
            sf.setTimeZone(gmt8);
            String installTime = sf.format(new Date(firstLaunchTime));


            // Any non-zero debug status counts as debug and adds is_test=true.
            boolean isDeb = CommonEventReporter.getAppDebugStatic() != 0;


            requestParams= new HashMap<>();
            requestParams.put("_pkg", UserAppHelper.getAppPkgName(context));
            requestParams.put("_manufacturer", Build.MANUFACTURER == null ? "UNKNOWN" : Build.MANUFACTURER);
            requestParams.put("_brand", Build.BRAND == null ? "UNKNOWN" : Build.BRAND);
            requestParams.put("zone", UserAppHelper.getOsTimeZone(context));
            requestParams.put("", CommonEventReporter.getAdzConfigAppId());
            requestParams.put("_dev_model", Build.MODEL == null ? "UNKNOWN" : Build.MODEL);
            requestParams.put("_inst_time", installTime);
            requestParams.put("", CommonEventReporter.getInstallVersion(context));

            requestParams.put("", UserAppHelper.getUmengChannel());
            requestParams.put("_os_version", Build.VERSION.SDK_INT);
            requestParams.put("", ChannelManager.instance().getCachedCHNL_FLAG());
            requestParams.put("", ChannelManager.instance().getAppChannel2());
            requestParams.put("_chnl_country", ChannelManager.instance().getCachedCHNL_COUNTRY());
            requestParams.put("", ChannelManager.instance().getCachedCHNL_AZB());
            requestParams.put("", ChannelManager.instance().getCachedCHNL_AB());
            requestParams.put(ByteCipher.decrypt(new byte[]{},new byte[]{}), appId);
            // The device id is sent only when collecting user info is allowed; otherwise _dev_id
            // carries an empty string.
            requestParams.put("_dev_id", ConfigUtil.allowCollectUserInfo() ? UserAppHelper.getDeviceId(false) : "");
            requestParams.put("", appChannel);
            requestParams.put("lang", LocaleUtils.getInstance().getLocaleLanguageString(context));
            requestParams.put("_app_version", appVersionName);
            requestParams.put("is_new", isNewUser());
            requestParams.put("_region", DevicesUtils.getOsCountryCode(context));
            requestParams.put("client_callback", true);
            if(cacheCode != null)
            requestParams.put("cache_code", cacheCode);
            if(isDeb) {
                requestParams.put("is_test", true);
            }

            if(AppType.SDK.equals(UserAppHelper.getAppType())){
                requestParams.put("proxy", "1");
            }

            if(!TextUtils.isEmpty(AppSettings.getCompanyName())){
                requestParams.put("_company_name", AppSettings.getCompanyName());
            }

            requestParams.put("", 1.2);

            //用户设置的自定义属性
            Map<String,Object> userProperties = IdUploader.getUserDefinedProperties();
            if(userProperties==null){
                print("注意，用户设置的用户属性获取不到");
            }else{
                print("用户设置的用户属性为 = " + userProperties.toString());
                // User properties are added last, so a key that matches a built-in key replaces
                // the built-in value.
                for(String key : userProperties.keySet()){
                    requestParams.put(key,userProperties.get(key));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // 构建失败的参数不缓存，下次请求重新构建
            Map<String, Object> partialParams = requestParams;
            requestParams = null;
            // The returned map is null if the failure came before the map was created, and partly
            // filled otherwise.
            return partialParams;
        }
        return requestParams;
    }

    //启动天数小于2视为新用户
    private boolean isNewUser(){
        // Fewer than two launch days means new: 0 or 1 gives true, and 2 gives false.
        int count = LaunchTracker.getInstance().getLauncherDays(UserAppHelper.curApp());
        return count < 2;
    }
}
