/*
 * Resolves the app's distribution channel, secondary channel, channel group and publishing region
 * from manifest metadata, shared preferences and test-mode marker files, and persists the choice
 * so later launches reuse it. A lazily created, process-wide singleton holds the context passed to
 * init, which must run before any method that reads or writes preferences through that context.
 * getAppChannel picks one entry from a pipe-separated channel list, either uniformly or by
 * weighted ranges, and may apply an A/B suffix change. saveChannelToSP then stores the channel
 * string, its list index and the A/B flag, and the id getters and cached getters read those values
 * back. Market checks compare the first listed channel against constant sets, and two helpers
 * write bytes or text to files.
 */
package app.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.common.common.AppType;
import com.common.common.Channel;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LocaleUtils;
import com.common.common.utils.SharedPreferencesUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import crypto.ByteCipher;
import userapp.AdsConfig;
import userapp.UserAppHelper;

/**
 * 渠道管理类
 **/
public class ChannelManager {
    private static final String encryptedStringOne = ByteCipher.decrypt(
            new byte[]{},
            new byte[]{});
    private static final String encryptedStringTwo = ByteCipher.decrypt(
            new byte[]{},
            new byte[]{});
    private static final String encryptedStringThree = ByteCipher.decrypt(
            new byte[]{},
            new byte[]{});
    private static final String encryptedStringFour = ByteCipher.decrypt(new byte[]{}, new byte[]{});
    /**
     * Volatile so that double-checked locking in instance() never publishes a partly constructed
     * object to another thread.
     */
    private static volatile ChannelManager instance;
    private static String channelGroupKey = "CHANNEL_GROUP";
    /**
     * These keys are static but not final because the constructor replaces several of them when
     * the app type is SDK, so their values depend on whether instance() has already run.
     */
    private static String umengChannelKey = "UMENG_CHANNEL";
    private static String secondaryChannelKey = ByteCipher.decrypt(
            new byte[]{},
            new byte[]{});
    private static String channelIdKey = "UMENG_CHANNEL_ID";
    private static String adChannelIdKey = "UMENG_CHANNEL_AD_ID";
    private static final Pattern emptyPattern = Pattern.compile("");
    /**
     * 渠道组
     */
    private String channelGroup;
    /**
     * Memo for getCachedCHNL_GROUP; null means it has not been loaded from preferences or metadata
     * yet.
     */
    private String cachedGroup;
    /**
     * 投放地区
     */
    private String channelLocal;

    private Context context;
    private String appChannel;    //测试模式下选中的渠道
    /**
     * Only init sets this, to the list index of the first channel whose marker file exists;
     * getAppChannelId returns it in preference to the stored value.
     */
    private int appChannelId = -1;//测试模式下选中的渠道序号，默认-1
    /**
     * String forms of the app and ad channel ids, memoized by getCachedCHNL_AB and
     * getCachedCHNL_AZB and filled either from preferences or by cacheChannelIds.
     */
    private String cachedAppChannelId;
    private String cachedAdChannelId;
    private String cachedFlag;
    private String cachedCountry;
    @Nullable //渠道号
    private String metaDataChannel = "";
    private String metaDataChannelSecondary = "";
    private String metaDataPublishLocal = "";

    /**
     * Private so that instance() is the only way to get the object; for the SDK app type it swaps
     * the four preference and metadata keys before any lookup uses them.
     */
    private ChannelManager() {
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            umengChannelKey = ByteCipher.decrypt(
                    new byte[]{},
                    new byte[]{});
            secondaryChannelKey = ByteCipher.decrypt(
                    new byte[]{},
                    new byte[]{});
            channelIdKey = ByteCipher.decrypt(
                    new byte[]{},
                    new byte[]{});
            adChannelIdKey = ByteCipher.decrypt(
                    new byte[]{},
                    new byte[]{});
        }
    }

    /**
     * When the ads A/B test flag is on, turns a trailing "1" into "9" or appends "9", so "store1"
     * becomes "store9" and "store" becomes "store9"; otherwise the channel is returned unchanged.
     * The argument must not be null.
     */
    private String adjustForAbTest(String channel) {
        if (com.common.common.CommonEventReporter.isAdsABTest()) {
            if (channel.endsWith("1")) {
                channel = channel.substring(0, channel.length() - 1) + "9";
            } else {
                channel = channel + "9";
            }
        }
        return channel;
    }

    /**
     * Double-checked locking: the unsynchronized check avoids locking once the instance exists,
     * and the second check inside the lock stops two threads from both constructing it.
     */
    public static ChannelManager instance() {
        if (instance == null) {
            synchronized (ChannelManager.class) {
                if (instance == null) {
                    instance = new ChannelManager();
                }
            }
        }
        return instance;
    }

    /**
     * Derives the ad channel value. If no A/B flag is stored (-1), it calls getAppChannel to run
     * and persist the selection, then rereads both ids. An app id of 0 or -1 gives 9 when the flag
     * is 1 and 0 otherwise, and any other app id is used as is. For example, app 0 with flag 1
     * gives 9, app -1 with flag 0 gives 0, and app 2 gives 2.
     */
    private void cacheChannelIds() {
        int app_channel_id = ChannelManager.instance().getAppChannelId();
        int ad_channel_id = ChannelManager.instance().getAdChannelId();
        if (ad_channel_id == -1) {
            ChannelManager.instance().getAppChannel();
            app_channel_id = ChannelManager.instance().getAppChannelId();
            ad_channel_id = ChannelManager.instance().getAdChannelId();
        }
        int easy_app_channel = 0;
        if (app_channel_id == 0 || app_channel_id == -1) {
            if (ad_channel_id == 1) {
                easy_app_channel = 9;
            } else {
                easy_app_channel = 0;
            }
        } else {
            easy_app_channel = app_channel_id;
        }
        this.cachedAdChannelId = easy_app_channel + "";
        this.cachedAppChannelId = app_channel_id + "";

        SharedPreferencesUtil.getInstance().setInt(UserAppHelper.curApp(), "", easy_app_channel);
        SharedPreferencesUtil.getInstance().setInt(UserAppHelper.curApp(), "", app_channel_id);
    }

    /**
     * 获取广告渠道ID
     */
    public int getAdChannelId() {
        // Returns -1 without touching preferences when
        // CommonEventReporter.isInstallVersion(context) is false. Otherwise it returns the flag
        // stored by saveChannelToSP: 0 or 1 after a coin flip, or -1 for entries other than index
        // 0.
        int channelId = -1;
        if (!com.common.common.CommonEventReporter.isInstallVersion(context)) {
            return channelId;
        }
        try {
            channelId = SharedPreferencesUtil.getInstance().getInt(context, adChannelIdKey, -1);
        } catch (Exception e) {
            ComLogger.LogE("获取渠道ID出错:" + e.getMessage());
            //出错就获取字符串
            try {
                // Fallback for a value stored in another type: it is read as a string and
                // converted, defaulting to -1.
                channelId = ObjectConverter.ObjectToIntDef(SharedPreferencesUtil.getInstance().getString(context, adChannelIdKey, "-1"), -1);
            } catch (Exception e1) {
                ComLogger.LogE("获取渠道ID出错2:" + e1.getMessage());
            }
        }
        return channelId;
    }

    /**
     * 获取AB渠道
     */
    public String getAppChannel() {
        // A test-mode channel chosen in init wins and is never persisted.
        if (!TextUtils.isEmpty(appChannel)) {
            return appChannel;
        }
        // A previously saved channel is reused, so the random selection below runs only until a
        // result has been stored.
        String channel = SharedPreferencesUtil.getInstance().getString(context, umengChannelKey, "");
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        try {
            String channels = getMetaDataChannel();
            // Empty metadata returns "" without saving anything, so the next call tries again.
            if (TextUtils.isEmpty(channels)) {
                ComLogger.LogE("COM-ChannelUtil", "");
                return "";
            } else if (channels.contains("|") && !channels.contains(":")) { //多渠道，没有比例配置
                ComLogger.LogD("COM-ChannelUtil", "多渠道。没有比例" + channels);
                String[] channelArry = channels.split("\\|");
                int id = AdzConfig.getRandom(0, (channelArry.length - 1));
                String currentChannel = channelArry[id];
                //随机决定是否按AB测试调整渠道号
                if (id == 0) {
                    int ag = AdzConfig.getRandom(0, 1);
                    if (ag == 0) {
                        return saveChannelToSP(currentChannel, id, ag);
                    } else {
                        String str = adjustForAbTest(currentChannel);
                        return saveChannelToSP(str, id, ag);
                    }
                } else {
                    return saveChannelToSP(currentChannel, id, -1);
                }
            } else if (channels.contains("|") && channels.contains(":")) { //有概率控制
                ComLogger.LogD("COM-ChannelUtil", "多渠道。有比例：" + channels);
                List<RateChannel> rateChannels = new ArrayList<>();//带比例的渠道
                String[] channelArry = channels.split("\\|");//切割渠道
                int fn = 0;
                int rateSum = 0;
                for (String info : channelArry) {
                    String channel2 = info.split(":")[0];

                    int rate = Integer.parseInt(info.split(":")[1]);
                    rateSum += rate;

                    rateChannels.add(new RateChannel(fn++, rate, channel2));
                }
                // A total of zero would make every range boundary NaN, so this is rejected; the
                // exception lands in the outer catch, which logs it and shows a toast.
                if (rateSum == 0) {
                    throw new IllegalArgumentException("当前渠道配置有误，请检查渠道比例配置是否都为0");
                }

                // Ranges are cumulative weight divided by the total. For "a:1|b:3", a covers 0 to
                // 0.25 and b covers 0.25 to 1.0, so rnd 0.6 selects b, which is saved with id 1
                // and flag -1. Both bounds are inclusive, so a value on a boundary goes to the
                // earlier entry.
                double rnd = Math.random();
                ComLogger.LogD("COM-ChannelUtil", "渠道随机数：" + rnd);
                int rateNum = 0;
                for (int i = 0; i < rateChannels.size(); i++) {
                    RateChannel rateChannel = rateChannels.get(i);
                    rateChannel.setRateBegin(rateNum * 1.0 / rateSum);//开始比例
                    rateNum = rateNum + rateChannel.getRateNum();
                    rateChannel.setRateEnd(rateNum * 1.0 / rateSum);//结束比例

                    // Skips entries while the running total is still zero, such as leading
                    // zero-weight entries, whose range would be the single point 0.
                    if (rateNum > 0) {
                        if (rnd >= rateChannel.getRateBegin() && rnd <= rateChannel.getRateEnd()) {
                            ComLogger.LogD("COM-ChannelUtil", "渠道随机数匹配到的区间：" + rateChannel.getRateBegin() + "" + rateChannel.getRateEnd());
                            int id = rateChannel.getId();
                            ComLogger.LogD("COM-ChannelUtil", id + "");
                            String currentChannel = rateChannel.getChannel();
                            ComLogger.LogD("COM-ChannelUtil", "渠道随机数匹配到的渠道：" + currentChannel);
                            if (id == 0) {
                                //随机决定是否按AB测试调整渠道号
                                int ag = AdzConfig.getRandom(0, 1);
                                if (ag == 0) {
                                    return saveChannelToSP(currentChannel, id, ag);
                                } else {
                                    String str = adjustForAbTest(currentChannel);
                                    return saveChannelToSP(str, id, ag);
                                }
                            } else {
                                return saveChannelToSP(currentChannel, id, -1);
                            }
                        }
                    }
                }
            } else {  //只有一个记录
                // A single channel is saved with id -1, and the coin flip decides whether the A/B
                // adjustment applies.
                ComLogger.LogD("COM-ChannelUtil", "只有单一渠道：" + channels);
                int ag = AdzConfig.getRandom(0, 1);
                if (ag == 0) {
                    return saveChannelToSP(channels, -1, ag);
                } else {
                    String str = adjustForAbTest(channels);
                    return saveChannelToSP(str, -1, ag);
                }
            }
        } catch (Exception e) {
            // Any parsing or selection failure is logged and shown as a toast, and "" is returned
            // with nothing persisted.
            ComLogger.LogD("COM-ChannelUtil", "渠道读取异常：" + e.getMessage());
            ToastUtil.getInstances().showToastInThread(context, "渠道读取异常:" + e.getMessage(), true);
        }
        return "";
    }

    /**
     * 获取app 二级渠道号
     */
    public String getAppChannel2() {
        // Preference first, then manifest metadata; a non-empty metadata value is copied into
        // preferences so later calls skip the manifest lookup.
        String channel = SharedPreferencesUtil.getInstance().getString(context, secondaryChannelKey, "");
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        try {
            String channel2 = getMetaDataChannel2();
            ComLogger.LogD("COM-ChannelUtil", "getAppChannel2---channel2:" + channel2);
            if (!TextUtils.isEmpty(channel2)) {
                SharedPreferencesUtil.getInstance().setString(context, secondaryChannelKey, channel2);
                return channel2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ComLogger.LogD("COM-ChannelUtil",
                ByteCipher.decrypt(
                        new byte[]{},
                        new byte[]{}));
        return "";
    }

    /**
     * 获取渠道ID
     */
    public int getAppChannelId() {
        // The test-mode index from init wins. Otherwise the stored list index is returned, or -1
        // if none is stored. Unlike getAdChannelId, this has no install-version check.
        if (appChannelId != -1) {
            return appChannelId;
        }
        int channelId = -1;
        try {
            channelId = SharedPreferencesUtil.getInstance().getInt(context, channelIdKey, -1);
        } catch (Exception e) {
            ComLogger.LogE("获取渠道ID出错:" + e.getMessage());
            //出错就获取字符串
            try {
                channelId = ObjectConverter.ObjectToIntDef(SharedPreferencesUtil.getInstance().getString(context, channelIdKey, "-1"), -1);
            } catch (Exception e1) {
                ComLogger.LogE("获取渠道ID出错2:" + e1.getMessage());
            }
        }
        return channelId;
    }

    /**
     * Memoized string of the app channel id; -9999 marks that nothing is stored, in which case
     * cacheChannelIds computes and persists the values.
     */
    public String getCachedCHNL_AB() {
        if (cachedAppChannelId == null) {
            int cachedId = SharedPreferencesUtil.getInstance().getInt(UserAppHelper.curApp(), "", -9999);
            if (-9999 == cachedId) {
                cacheChannelIds();
            } else {
                cachedAppChannelId = cachedId + "";
            }
        }
        return cachedAppChannelId;
    }

    /**
     * Same memo pattern as getCachedCHNL_AB, for the derived ad channel value.
     */
    public String getCachedCHNL_AZB() {
        if (cachedAdChannelId == null) {
            int cachedId = SharedPreferencesUtil.getInstance().getInt(UserAppHelper.curApp(), "", -9999);
            if (-9999 == cachedId) {
                cacheChannelIds();
            } else {
                cachedAdChannelId = cachedId + "";
            }
        }
        return cachedAdChannelId;
    }

    /**
     * Region memo: a null preference means none is stored, so getChannelLocal is called and its
     * result is written back.
     */
    public String getCachedCHNL_COUNTRY() {
        if (cachedCountry == null) {
            String cache = SharedPreferencesUtil.getInstance().getString(UserAppHelper.curApp(), "", null);
            if (cache == null) {
                cache = ChannelManager.instance().getChannelLocal();
                SharedPreferencesUtil.getInstance().setString(UserAppHelper.curApp(), "", cache);
            }
            cachedCountry = cache;
        }
        return cachedCountry;
    }

    public String getCachedCHNL_FLAG() {
        if (cachedFlag == null) {
            // This local shadows the field, so the field is assigned explicitly through this
            // below.
            String cachedFlag = SharedPreferencesUtil.getInstance().getString(UserAppHelper.curApp(), "", null);
            if (cachedFlag == null) {
                cachedFlag = ChannelManager.instance().getChannelFlag();
                SharedPreferencesUtil.getInstance().setString(UserAppHelper.curApp(), "", cachedFlag);
            }
            this.cachedFlag = cachedFlag;
        }
        return cachedFlag;
    }

    public String getCachedCHNL_GROUP() {
        if (cachedGroup == null) {
            // Local shadows the field in the same way as in getCachedCHNL_FLAG.
            String cachedGroup = SharedPreferencesUtil.getInstance().getString(UserAppHelper.curApp(), "", null);
            if (cachedGroup == null) {
                cachedGroup = ChannelManager.instance().getChannelGroup();
                SharedPreferencesUtil.getInstance().setString(UserAppHelper.curApp(), "", cachedGroup);
            }
            this.cachedGroup = cachedGroup;
        }
        return cachedGroup;
    }

    /**
     * 获取渠道标识
     */
    public String getChannelFlag() {
        // Returns the first list entry without its weight, for example "a:2|b:3" gives "a".
        // Returns "" when metadata is empty or the lookup throws.
        String channel = "";
        try {
            String channels = ChannelManager.instance().getMetaDataChannel();
            if (channels != null && !channels.isEmpty()) {
                channel = channels.split("\\|")[0];//如果有多个渠道，取第一个做为标识
                if (channel.contains(":")) {
                    channel = channel.substring(0, channel.indexOf(":"));//如果有概率因子，截取:前字符串
                }
                ComLogger.LogD(channel + "");
            } else {
                ComLogger.LogD("渠道标识为空");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel;
    }

    public String getChannelGroup() {
        // Looked up once. A missing key, or a failed lookup caught below, leaves "" so the
        // manifest is not queried again.
        if (this.channelGroup == null) {
            try {
                PackageManager ps = UserAppHelper.curApp().getPackageManager();
                ApplicationInfo appInfo = ps.getApplicationInfo(UserAppHelper.curApp().getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = appInfo.metaData;
                this.channelGroup = ObjectConverter.ObjectToString(bundle.get(ChannelManager.channelGroupKey));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (this.channelGroup == null) {
                this.channelGroup = "";
            }
        }
        return this.channelGroup;
    }

    public String getChannelLocal() {
        // The test-mode region from init wins, then the "APPLocal" preference. An empty computed
        // result is stored too, but an empty preference reads as missing, so it is recomputed on
        // each call.
        if (!TextUtils.isEmpty(this.channelLocal)) {
            return channelLocal;
        }
        String local = SharedPreferencesUtil.getInstance().getString(context, "APPLocal", "");
        if (!TextUtils.isEmpty(local)) {
            ComLogger.LogD("COM-ChannelUtil", "" + local);
            return local;
        } else {
            local = "";// 默认
            String opTZ, opCC, opCS;
            opCC = DevicesUtils.getOsCountryCode(context);
            opCS = LocaleUtils.getInstance().getLocaleLanguageString(context);
            opTZ = DevicesUtils.getOsTimeZone(context);
            String configCountry = "";
            //未配置投放地区标签时不使用后台数据
            String lz = AdsConfig.getAdsContantValueString("PublishLocal", "");
            if (lz != null && lz.length() != 0 && lz.contains(":"))
                configCountry = lz;
            ComLogger.LogD("COM-ChannelUtil", "" + opCS + "" + opTZ + "" + opCC + "" + configCountry);
            //匹配投放地区
            String[] listCountry;
            String[] arrCountry;
            // Config format is "code:tag,code:tag". With "US:us,CN:cn" and OS country "CN", local
            // becomes "cn". There is no break, so a later matching entry overrides an earlier one,
            // and endsWith lets a code match the tail of the OS value.
            listCountry = configCountry.split(",");
            if (listCountry != null && listCountry.length > 0) {
                for (String c : listCountry) {
                    arrCountry = c.split(":");
                    // 代表 = 投放地区:投放标识
                    if (arrCountry.length == 2 && opCC.endsWith(arrCountry[0])) {
                        local = (arrCountry[1]);
                    }
                }
            }
            ComLogger.LogD("COM-ChannelUtil", "首次获取地区:" + local);
            SharedPreferencesUtil.getInstance().setString(context, "APPLocal", local);
            return local;
        }
    }

    public String getMetaDataChannel() {
        // Reads through UserAppHelper.curApp() rather than the init context, so it works before
        // init. An empty or null result is looked up again on the next call.
        if (TextUtils.isEmpty(metaDataChannel)) {
            try {
                PackageManager ps = UserAppHelper.curApp().getPackageManager();
                ApplicationInfo appInfo = ps.getApplicationInfo(UserAppHelper.curApp().getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = appInfo.metaData;
                metaDataChannel = ObjectConverter.ObjectToString(bundle.get(umengChannelKey));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return metaDataChannel;
    }

    public String getMetaDataChannel2() {
        // Same lazy manifest lookup as getMetaDataChannel, under the secondary channel key.
        if (TextUtils.isEmpty(metaDataChannelSecondary)) {
            try {
                PackageManager ps = UserAppHelper.curApp().getPackageManager();
                ApplicationInfo appInfo = ps.getApplicationInfo(UserAppHelper.curApp().getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = appInfo.metaData;
                metaDataChannelSecondary = ObjectConverter.ObjectToString(bundle.get(ChannelManager.secondaryChannelKey));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return metaDataChannelSecondary;
    }

    public String getMetaDataPublishLocal() {
        // Same lazy lookup for the "PUBLISH_LOCAL" entry that init parses into test-mode regions.
        if (TextUtils.isEmpty(metaDataPublishLocal)) {
            try {
                PackageManager ps = UserAppHelper.curApp().getPackageManager();
                ApplicationInfo appInfo = ps.getApplicationInfo(UserAppHelper.curApp().getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = appInfo.metaData;
                metaDataPublishLocal = ObjectConverter.ObjectToString(bundle.get("PUBLISH_LOCAL"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return metaDataPublishLocal;
    }

    public String getSDCardParamPath(Context context) {
        String parentPath = "";
        // Uses the app's external Downloads directory when storage is mounted or non-removable and
        // that directory exists. Otherwise it falls back to the internal files directory.
        if (((Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
                || (!Environment.isExternalStorageRemovable()))
                && (context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) != null)) {
            parentPath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                    .getAbsolutePath();
        }
        if (TextUtils.isEmpty(parentPath)) {
            parentPath = context.getFilesDir().getAbsolutePath();
        }
        return parentPath;
    }

    /**
     * 获取友盟渠道名
     */
    public String getUmengChannel() {
        // Like getChannelFlag, but appends "-" plus getChannelLocal() when the name contains the
        // marker substring or the channelEndWithLocal config is true; for example "x" with the
        // flag on and region "cn" becomes "x-cn".
        String channel = "";
        try {
            String channels = ChannelManager.instance().getMetaDataChannel();
            if (channels != null && !channels.isEmpty()) {
                channel = channels.split("\\|")[0];//如果有多个渠道，取第一个做为标识
                if (channel.contains(":")) {
                    channel = channel.substring(0, channel.indexOf(":"));//如果有概率因子，截取:前字符串
                }
                //谷歌和配置
                boolean ewl = AdsConfig.getAdsContantValueBool("channelEndWithLocal", false);
                if (channel.contains("google") || ewl) {
                    //如果是谷歌渠道或配置要求，拼接地区名称
                    channel = channel + "-" + getChannelLocal();
                }
            } else {
                ComLogger.LogD("COM-ChannelUtil", "友盟渠道为空");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * 初始化，获取渠道
     */
    public void init(Context app) {
        // The context is stored before the early return, so preference access works even when the
        // test overrides below are skipped.
        context = app;

        //线上环境直接不走测试逻辑
        if (!ComLogger.isShowLog()) {
            return;
        }

        //获取渠道，检测本地是否存在渠道包的特殊文件
        String appChannelStr = getMetaDataChannel();
        // Marker files share this prefix: ComLogger.testModelPath if set, otherwise a path under
        // external storage built from the app key.
        String dirPath = ComLogger.testModelPath;
        if (TextUtils.isEmpty(dirPath)) {
            dirPath = AdzConfig.getAppKey(UserAppHelper.getAppType(), context);
            dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "APP_TOOLS" + File.separator + dirPath + "_CommonTestModel";
        }
        // Only multi-entry lists are scanned. The first entry whose file "<dir>_<name>" exists
        // becomes appChannel with its index, so "a:1|b:2" with a file ending "_b" gives "b" and
        // index 1.
        if (!TextUtils.isEmpty(appChannelStr) && appChannelStr.contains("|")) {
            String[] channelArry = appChannelStr.split("\\|");
            int id = 0;
            for (String s : channelArry) {
                String currentAppChannel = s.split(":")[0];
                File appChannelFile = new File(dirPath + "_" + currentAppChannel);
                if (appChannelFile.exists()) {
                    appChannel = currentAppChannel;
                    appChannelId = id;
                    break;
                }
                id++;
            }
        }
        String publishLocal = getMetaDataPublishLocal();
        // Needs at least one comma; each "code:tag" entry must contain ":", because split(":")[1]
        // otherwise throws out of init, which has no catch. The first tag with an existing marker
        // file becomes channelLocal.
        if (!TextUtils.isEmpty(publishLocal) && publishLocal.contains(",")) {
            String[] localArry = publishLocal.split(",");
            for (String s : localArry) {
                String localTag = s.split(":")[1];
                Log.e("COM-ChannelUtil", "init: " + localTag);
                File channelLocalFile = new File(dirPath + "_" + localTag);
                if (channelLocalFile.exists()) {
                    this.channelLocal = localTag;
                    break;
                }
            }
        }
    }

    /**
     * 是否是海外渠道
     */
    public boolean isForeignChannel() {
        // Compares the full getUmengChannel result, including any appended region, for exact
        // equality with the constants.
        String umengChannelTmp = ChannelManager.instance().getUmengChannel();
        return Channel.GOOGLE.equals(umengChannelTmp) || Channel.SAMSUNG.equals(umengChannelTmp) || Channel.AMAZON.equals(umengChannelTmp);
    }

    public boolean isHuaWeiForeign() {
        String umengChannelTmp = ChannelManager.instance().getUmengChannel();
        return Channel.HUAWEI_FOREIGN.equals(umengChannelTmp);
    }

    /**
     * 是否是华为市场的渠道
     */
    public boolean isHuaWeiMarket() {
        String umengChannelTmp = ChannelManager.instance().getUmengChannel();
        // getUmengChannel returns "" rather than null on failure, so equals here cannot hit a null
        // receiver.
        for (String s : ChannelConfig.huaweiChannels) {
            if (umengChannelTmp.equals(s))
                return true;
        }
        return false;
    }

    public boolean isMiGuKyMarket() {
        String umengChannelTmp = ChannelManager.instance().getUmengChannel();
        return Channel.MIGUKY.equals(umengChannelTmp);
    }

    /**
     * 是否是收费市场
     */
    public boolean isNotFreeMarket() {
        String umengChannelTmp = ChannelManager.instance().getUmengChannel();
        // Substring match against notFreeChannels, then exact-match checks for the two other
        // market groups.
        for (String s : ChannelConfig.notFreeChannels) {
            if (umengChannelTmp.contains(s))
                return true;
        }
        return isHuaWeiMarket() || isSamsungMarket();
    }

    public boolean isSamsungMarket() {
        String umengChannelTmp = ChannelManager.instance().getUmengChannel();
        return Channel.SAMSUNG.equals(umengChannelTmp);
    }

    /**
     * 是否是分隔符渠道模式
     */
    public boolean isSpliteChannelMode() {
        // Multi-channel mode means the metadata list contains "|"; null metadata counts as
        // single-channel.
        String channels = getMetaDataChannel();
        if (channels != null) {
            return channels.contains("|");
        }
        return false;
    }

    /**
     * 保存渠道ID到SP
     */
    public String saveChannelToSP(String channel, int id, int ag) {
        // Applies the same region-suffix rule as getUmengChannel, then stores the channel, list
        // index and A/B flag under the current keys. Requires init to have set context, and
        // returns the stored string.
        boolean ewl = AdsConfig.getAdsContantValueBool("channelEndWithLocal", false);
        if (channel.contains("google") || ewl) {
            channel = channel + "-" + getChannelLocal();
        }
        SharedPreferencesUtil.getInstance().setString(context, umengChannelKey, channel);
        SharedPreferencesUtil.getInstance().setInt(context, channelIdKey, id);
        SharedPreferencesUtil.getInstance().setInt(context, adChannelIdKey, ag);
        ComLogger.LogD("COM-ChannelUtil", "渠道,channel=" + channel + ", channel id = " + id + "" + ag);
        return channel;
    }

    public void setAppChannelIdStatic(int channelIdVal) {
        //外部可以调用此方法设置渠道ID
        if (context != null) {
            SharedPreferencesUtil.getInstance().setInt(context, channelIdKey, channelIdVal);
            ComLogger.LogD("外部设置渠道ID为:" + channelIdVal);
        }
    }

    /**
     * 存储文件
     *
     * @param data     - 数据
     * @param dirPath  - 路径
     * @param fileName - 文件名
     */
    public void writeBytes(byte[] data, String dirPath, String fileName) throws IOException {
        // mkdir creates only the last directory level. FileOutputStream truncates an existing
        // file, so the data replaces the previous contents.
        File f = new File(dirPath);
        if (!f.exists()) {
            f.mkdir();
        }
        File file = new File(dirPath, fileName);
        if (!file.exists()) {
            file.createNewFile();
        }
        FileOutputStream fileOutputStream = null;
        BufferedOutputStream buffOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            buffOutputStream = new BufferedOutputStream(fileOutputStream);
            buffOutputStream.write(data);
        } finally {
            // Closing the buffered stream flushes it before the underlying stream is closed.
            if (buffOutputStream != null)
                buffOutputStream.close();
            if (fileOutputStream != null)
                fileOutputStream.close();
        }
    }

    /**
     * 存储json文件
     *
     * @param data     - 数据
     * @param dirPath  - 路径
     * @param fileName - 文件名
     */
    public boolean writeJsonToFile(String dirPath, String fileName, String data) {
        try {
            // Encodes as UTF-8. UnsupportedEncodingException is an IOException, so it is also
            // logged and reported as false.
            writeBytes(data.getBytes("utf-8"), dirPath, fileName);
        } catch (IOException e) {
            ComLogger.LogE(e.getMessage() + "");
            return false;
        }
        return true;
    }

    /**
     * One weighted entry from the channel list: its list index, its weight, and the cumulative
     * probability range that getAppChannel fills in before matching the random draw. The
     * two-argument constructor leaves channel null.
     */
    static class RateChannel {
        /**
         * 渠道索引
         */
        private int id;
        /**
         * 概率分配数量
         */
        private int rateNum;
        /**
         * 概率开始范围
         */
        private double rateBegin;
        /**
         * 概率结束范围
         */
        private double rateEnd;

        private String channel;

        public RateChannel(int id, int rateNum) {
            this.id = id;
            this.rateNum = rateNum;
        }

        public RateChannel(int id, int rateNum, String channel) {
            this.id = id;
            this.rateNum = rateNum;
            this.channel = channel;
        }

        public String getChannel() {
            return channel;
        }

        public int getId() {
            return id;
        }

        public double getRateBegin() {
            return rateBegin;
        }

        public double getRateEnd() {
            return rateEnd;
        }

        public int getRateNum() {
            return rateNum;
        }

        public void setChannel(String s) {
            this.channel = s;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setRateBegin(double rateBegin) {
            this.rateBegin = rateBegin;
        }

        public void setRateEnd(double rateEnd) {
            this.rateEnd = rateEnd;
        }

        public void setRateNum(int rateNum) {
            this.rateNum = rateNum;
        }
    }
}
