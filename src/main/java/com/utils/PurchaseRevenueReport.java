/*
 * Accumulates ad and purchase revenue and turns it into analytics events. Tier events fire when a
 * total kept over a window of days first reaches a configured limit, and small amounts are batched
 * before they are forwarded. init must run first: it parses remote config strings into one primary
 * tier config, a list of ad revenue configs and a list of ad plus pay configs, and it loads the
 * list of reported tiers. reportAdsRevenue passes each amount through the primary tracker, whose
 * state sits in fields backed by preferences. It then passes it through reportRevenue for both
 * config lists, whose state lives only in preferences, and finally to the AroProvider and two
 * batching accumulators.
 */
package com.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.common.common.CommonEventReporter;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.route.ads.aro.AroProvider;
import com.common.route.report.ReportAppPurchaseProvider;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import app.channel.ObjectConverter;
import app.report.AppLifecycleReporter;
import app.report.FirebaseFacade;
import logging.LogUtils;
import provider.ProviderRegistry;
import userapp.UserAppHelper;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

public class PurchaseRevenueReport implements ReportAppPurchaseProvider {

    private static final String TAG = "AdsRevenueReport";

    /**
     * Remote config key for a ceiling. When it is nonzero, a batched total at or above it is
     * dropped instead of sent, in both accumulators at the end of reportAdsRevenue.
     */
    private static final String AD_CUMULATIVE_REVENUE_MAX_LIMIT = "ad_cumulative_revenue_max_limit";
    /**
     * Key in the private preference file for the amount not yet sent to Firebase. It is reset to 0
     * after each send attempt.
     */
    private static final String SP_LOCAL_VALUE = "sp_local_total_new_value";
    /**
     * Works like SP_LOCAL_VALUE, but for the client_ad_revenue event, whose send threshold comes
     * from remote config.
     */
    private static final String SP_LOCAL_AF_VALUE = "sp_local_total_af_new_value";

    private static final String PURCHASE_REVENUE_SP_FILE_NAME = "PURCHASE_REVENUE_ADS_SP";

    /**
     * Preference key prefixes for reportRevenue. For a bean of 3 days the ad revenue keys become
     * AdsRevenue3Days for the window start, AdsRevenueAccumulation3Days for the total and
     * AdsRevenueLabel3Days for the reported tiers.
     */
    private static final String SP_ADS_REVENUE_PREFIX = "AdsRevenue";
    private static final String SP_ADS_PAY_REVENUE_PREFIX = "AdsPayRevenue";
    private static final String EVENT_ADS_REVENUE_PREFIX = "ads_revenue";
    private static final String EVENT_ADS_PAY_REVENUE_PREFIX = "adspay_revenue";

    /**
     * Beans parsed from ad_2top_revenue through ad_7top_revenue. Configs that fail to parse are
     * left out, so the list may hold fewer than six beans or be empty.
     */
    private List<AdsRevenueLtvBean> adsBeans = new ArrayList<>();
 
    /**
     * A parsed tier config: a window length in days and its tiers. Gson writes it for logs, and
     * reportLimitLabel stores tier lists as JSON, so the field names are part of the stored
     * format.
     */
    @Keep
    static class AdsRevenueLtvBean {
        private int days;
        private List<LimitLabelBean> data;

        /**
         * One tier: the label used in the event name and the revenue total needed to reach it.
         */
        static class LimitLabelBean {
 
            private String label;
            private float limit;

            public LimitLabelBean(String label, float limit) {
                this.label = label;
                this.limit = limit;
            }

            public String getLabel() {
                return label;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public float getLimit() {
                return limit;
            }

            /**
             * Equality on label and limit lets indexOf and the HashSet difference in
             * reportLimitLabel match tiers read back from JSON against tiers parsed from config.
             */
            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;
                LimitLabelBean that = (LimitLabelBean) o;
                return Float.compare(limit, that.limit) == 0 && Objects.equals(label, that.label);
            }

            @Override
            public int hashCode() {
                return Objects.hash(label, limit);
            }

            public void setLimit(float limit) {
                this.limit = limit;
            }


        }

        public AdsRevenueLtvBean(int days, List<LimitLabelBean> data) {
            this.days = days;
            this.data = data;
        }

        public List<LimitLabelBean> getData() {
            return data;
        }

        public void setData(List<LimitLabelBean> data) {
            this.data = data;
        }

        public int getDays() {
            return days;
        }

        public void setDays(int days) {
            this.days = days;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            AdsRevenueLtvBean that = (AdsRevenueLtvBean) o;
            return days == that.days && Objects.equals(data, that.data);
        }

        @Override
        public int hashCode() {
            return Objects.hash(days, data);
        }
    }

    /**
     * Parses a string of the form days,label_limit,label_limit. The first field must be an
     * integer. Each later field must split on underscore into exactly two nonempty parts, the
     * second of them a float. An empty string or any bad field gives null, and a bad field is also
     * logged.
     */
    private AdsRevenueLtvBean parseAdsRevenueReportConfig(String config) {
        if (TextUtils.isEmpty(config)) {
            return null;
        }
        boolean result = true;
        String msg = null;
        // split drops trailing empty fields, so a trailing comma still parses, and a config of
        // just 7 gives a bean with no tiers.
        String[] splitRet = config.split(",");
        List<AdsRevenueLtvBean.LimitLabelBean> limitLabelBeans = new ArrayList<>();
        int days = 0;
        for (int i = 0; i < splitRet.length; i++) {
            if (i == 0) {
                String dayStr = splitRet[0];
                if (TextUtils.isEmpty(dayStr)) {
                    result = false;
                    msg = "Day empty error! ads_ltv == " + config;
                    break;
                } else {
                    try {
                        days = Integer.parseInt(dayStr);
                    } catch (NumberFormatException e) {
                        result = false;
                        msg = "Day format error! ads_ltv == " + config;
                        break;
                    }
                }
            } else {
                String limitLabel = splitRet[i];
                if (TextUtils.isEmpty(limitLabel)) {
                    result = false;
                    msg = "Limit empty error! ads_ltv == " + config;
                    break;
                }
                // A label that contains an underscore yields more than two parts, and the whole
                // config fails.
                String[] limitLabelArr = limitLabel.split("_");
                if (limitLabelArr.length != 2) {
                    result = false;
                    msg = "Limit format error! ads_ltv == " + config;
                    break;
                }
                String label = limitLabelArr[0];
                String limitValueStr = limitLabelArr[1];
                if (TextUtils.isEmpty(label) || TextUtils.isEmpty(limitValueStr)) {
                    result = false;
                    msg = "Limit format error! ads_ltv == " + config;
                    break;
                }
                float limitValue;
                try {
                    limitValue = Float.parseFloat(limitValueStr);
                } catch (NumberFormatException e) {
                    result = false;
                    msg = "Limit format error! ads_ltv == " + config;
                    break;
                }
                AdsRevenueLtvBean.LimitLabelBean labelBean = new AdsRevenueLtvBean.LimitLabelBean(label, limitValue);
                limitLabelBeans.add(labelBean);
            }
        }
        if (result) {
            AdsRevenueLtvBean parsedBean = new AdsRevenueLtvBean(days, limitLabelBeans);
            // Reverses in place, so 7,b_5,a_1 yields days 7 with tiers a:1 then b:5.
            // getSatisfiedLimitLabel and addAccumulationForUploadLevels treat this list as
            // ascending by limit.
            Collections.reverse(parsedBean.getData());
            return parsedBean;
        } else {
            LogUtils.LogDByDebug(msg);
            return null;
        }
    }

    /**
     * Primary tracker config from ad_top_revenue. When it is null, reportAdsRevenue skips the
     * primary tier path.
     */
    private AdsRevenueLtvBean ltvBean;
    /**
     * Highest tier already returned in the current window. getSatisfiedLimitLabel compares it by
     * reference and starts its search from it. It is cleared when the window resets.
     */
    private AdsRevenueLtvBean.LimitLabelBean lastLabel;
    /**
     * Keys of primary tiers already reported in this window, each built as label plus limit, such
     * as a1.0. It stays null until init loads it.
     */
    private List<String> uploadedList;
    /**
     * 累计的广告收入
     */
    private Float accumulatedRevenue;
    /**
     * 累计收入开始的天
     */
    private Long accumulatedDay;

    /**
     * Loads the list once from a preference string separated by =. An entry that contains = would
     * be split apart on reload.
     */
    private void cacheUploadedListString() {
        if (uploadedList == null) {
            uploadedList = new ArrayList<>();
            String uploadedListStr = SharedPreferencesUtil.getInstance().getString(UserAppHelper.curApp(), "FirebaseRevenueUploadedListKey", null);
            if (!TextUtils.isEmpty(uploadedListStr)) {
                String[] split = uploadedListStr.split("=");
                if (split.length > 0) {
                    uploadedList = new ArrayList<>(Arrays.asList(split));
                }
            }
        }
    }

    /**
     * Writes the list joined with =, or null when it is empty, so the next load starts from an
     * empty list.
     */
    private void storeUploadedListString() {
        if (uploadedList != null && uploadedList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < uploadedList.size(); i++) {
                sb.append(uploadedList.get(i));
                if (i != uploadedList.size() - 1) {
                    sb.append("=");
                }
            }
            SharedPreferencesUtil.getInstance().setString(UserAppHelper.curApp(), "FirebaseRevenueUploadedListKey", sb.toString());
        } else {
            SharedPreferencesUtil.getInstance().setString(UserAppHelper.curApp(), "FirebaseRevenueUploadedListKey", null);
        }
    }

    /**
     * Loads the stored total once. A nonzero total goes through getSatisfiedLimitLabel only to
     * restore lastLabel after a restart, so the next call does not return the tier already
     * reached.
     */
    private void cacheAccumulationRevenue() {
        if (accumulatedRevenue == null) {
            accumulatedRevenue = SharedPreferencesUtil.getInstance().getFloat(UserAppHelper.curApp(), "FirebaseRevenueAccumulatedNewKey", 0f);
            if (accumulatedRevenue != 0) {
                getSatisfiedLimitLabel(accumulatedRevenue);
            }
        }
    }

    /**
     * Reads the preference on each call until setAccumulationAccumulatedStartDay fills the field.
     * A missing value of 0 puts today far outside any window, which forces a reset on the first
     * call.
     */
    private long getAccumulationAccumulatedStartDay() {
        if (accumulatedDay == null) {
            return SharedPreferencesUtil.getInstance().getLong(UserAppHelper.curApp(), "FirebaseRevenueAccumulatedDayKey", 0L);
        }
        return accumulatedDay;
    }

    private void setAccumulationRevenue(float rect) {
        accumulatedRevenue = rect;
        // 存储到 SP
        SharedPreferencesUtil.getInstance().setFloat(UserAppHelper.curApp(), "FirebaseRevenueAccumulatedNewKey", rect);
    }

    private void setAccumulationAccumulatedStartDay(long day) {
        accumulatedDay = day;
        // 存储到 SP
        SharedPreferencesUtil.getInstance().setLong(UserAppHelper.curApp(), "FirebaseRevenueAccumulatedDayKey", day);
    }

    /**
     * Clears only when the list has been loaded; with a null list the stored string is left as it
     * is.
     */
    private void emptyUploadReportFlag() {
        if (uploadedList != null) {
            uploadedList.clear();
            storeUploadedListString();
        }
    }

    /**
     * Returns the tier whose range holds rect, but only if that tier differs from lastLabel;
     * otherwise returns null. A tier's range runs from its limit up to the next tier's limit, and
     * the last tier has no upper bound. The search starts at lastLabel's index, so a lower tier is
     * never chosen after a higher one. With tiers a:1 and b:5 and no lastLabel, 2 returns a. A
     * later 6 starts at a, fails 6 < 5 and returns b. 0.5 returns null.
     */
    private AdsRevenueLtvBean.LimitLabelBean getSatisfiedLimitLabel(float rect) {
        int startIndex = 0;
        if (lastLabel != null) {
            startIndex = ltvBean.getData().indexOf(lastLabel);
        }
        for (int i = startIndex; i < ltvBean.getData().size(); i++) {
            AdsRevenueLtvBean.LimitLabelBean beanLabel = ltvBean.getData().get(i);
            if (i < ltvBean.getData().size() - 1) {
                AdsRevenueLtvBean.LimitLabelBean nextBeanLabel = ltvBean.getData().get(i + 1);
                if (rect >= beanLabel.getLimit() && rect < nextBeanLabel.getLimit()) {
                    if (lastLabel == beanLabel) {
                        return null;
                    } else {
                        lastLabel = beanLabel;
                        return beanLabel;
                    }
                }
            } else {
                if (rect >= beanLabel.getLimit()) {
                    if (lastLabel == beanLabel) {
                        return null;
                    } else {
                        lastLabel = beanLabel;
                        return beanLabel;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 累加收入，并返回新达到的等级；若等级未变化则返回 null
     * 超出统计周期时重新开始累计
     */
    private AdsRevenueLtvBean.LimitLabelBean addAccumulationForUploadLevel(float revenueValue) {
        
        AdsRevenueLtvBean.LimitLabelBean limitLabelBean = null;

        // 按 UTC+8 计算的天数
        long today = (System.currentTimeMillis() + 28800000) / (1000 * 60 * 60 * 24);
        // If the clock reads before the epoch, even after the eight-hour shift, the method counts
        // no revenue and returns null.
        if (today < 0) {
            return limitLabelBean;
        }
        long startDay = getAccumulationAccumulatedStartDay();
        cacheAccumulationRevenue();
        long rectDays = today - startDay;
        // The amount counts toward the current window when 0 <= today - start < days. With 7 days
        // and start day 100, days 100 through 106 add to the stored total and day 107 starts a new
        // window; a start day after today also resets. Each addend is rebuilt from its
        // Float.toString text, so the sum adds the decimal digits shown for each float.
        if (rectDays < ltvBean.getDays() && rectDays >= 0) {
            BigDecimal b1 = new BigDecimal(Float.toString(accumulatedRevenue));
            BigDecimal b2 = new BigDecimal(Float.toString(revenueValue));
            float floatValue = b1.add(b2).floatValue();
            setAccumulationRevenue(floatValue);
            limitLabelBean = getSatisfiedLimitLabel(floatValue);
        } else {
            // 超出统计周期，或者是 startDay 大于 如今
            lastLabel = null;
            // lastLabel and the reported list are cleared before the lookup, so the new window can
            // report tiers again from the lowest.
            setAccumulationAccumulatedStartDay(today);
            setAccumulationRevenue(revenueValue);
            emptyUploadReportFlag();
            limitLabelBean = getSatisfiedLimitLabel(revenueValue);
        }

        return limitLabelBean;
    }

    /**
     * Turns a newly reached tier into every tier from the lowest up to it that is not yet in
     * uploadedList, then records each one and persists the list. Tiers passed in one jump are
     * included: with tiers a:1 and b:5, a first amount of 6 returns a and b. Returns null when no
     * new tier was reached, and an empty list when all were already recorded.
     */
    private List<AdsRevenueLtvBean.LimitLabelBean> addAccumulationForUploadLevels(float revenueValue) {
        AdsRevenueLtvBean.LimitLabelBean limitLabelBean = addAccumulationForUploadLevel(revenueValue);

        if (limitLabelBean != null) {
            List<AdsRevenueLtvBean.LimitLabelBean> limitLabelBeans = new ArrayList<>();
            int indexOf = this.ltvBean.getData().indexOf(limitLabelBean);
            for (int i = 0; i <= indexOf; i++) {
                AdsRevenueLtvBean.LimitLabelBean labelBean = this.ltvBean.getData().get(i);
                // The key is the label plus the float's string form, so a with limit 1 becomes
                // a1.0.
                String compareString = labelBean.label + labelBean.getLimit();
                if (!uploadedList.contains(compareString)) {
                    limitLabelBeans.add(labelBean);
                    uploadedList.add(compareString);
                }
            }
            storeUploadedListString();
            return limitLabelBeans;
        } else {
            return null;
        }
    }

    /**
     * For each bean, keeps a window start, a running total and a JSON list of reported tiers in
     * preferences, under keys built from the prefix and the bean's day count. Two beans with equal
     * day counts therefore share state. Inside the window the amount is added to the total;
     * otherwise the window restarts today with this amount alone. Either way, reportLimitLabel
     * then fires any newly reached tiers.
     */
    private void reportRevenue(List<AdsRevenueLtvBean> adsBeans, float valueMicros, String prefix, String eventPrefix) {
        if (adsBeans != null) {
            for (int i = 0; i < adsBeans.size(); i++) {
                AdsRevenueLtvBean adsRevenueLtvBean = adsBeans.get(i);
                LogUtils.LogDByDebug("addAdsPurchaseAccumulationForUploadLevel start " + new Gson().toJson(adsRevenueLtvBean) + " accumulation " + valueMicros);
                // 按 UTC+8 计算的天数
                long today = (System.currentTimeMillis() + 28800000) / (1000 * 60 * 60 * 24);
                // A negative day returns from the whole method and skips the remaining beans.
                if (today < 0) {
                    return;
                }
                long adsPurchaseRevenueDay = SharedPreferencesUtil.getInstance().getLong(prefix + adsRevenueLtvBean.getDays() + "Days", 0L);
                float adsPurchaseRevenueAcc = SharedPreferencesUtil.getInstance().getFloat(prefix + "Accumulation" + adsRevenueLtvBean.getDays() + "Days", 0f);
                LogUtils.LogDByDebug("addAdsPurchaseAccumulationForUploadLevel adsPurchaseRevenueDay " + adsPurchaseRevenueDay + ",adsPurchaseRevenueAcc: " + adsPurchaseRevenueAcc);
                long diffDay = today - adsPurchaseRevenueDay;
                LogUtils.LogDByDebug("addAdsPurchaseAccumulationForUploadLevel diffDay " + diffDay + ",rectDays: " + today + " Days " + adsRevenueLtvBean.getDays());
                if (diffDay < adsRevenueLtvBean.getDays() && diffDay >= 0) {
                    BigDecimal b1 = new BigDecimal(Float.toString(adsPurchaseRevenueAcc));
                    BigDecimal b2 = new BigDecimal(Float.toString(valueMicros));
                    float floatValue = b1.add(b2).floatValue();
                    LogUtils.LogDByDebug("addAdsPurchaseAccumulationForUploadLevel newAccumulation " + floatValue);
                    SharedPreferencesUtil.getInstance().setFloat(prefix + "Accumulation" + adsRevenueLtvBean.getDays() + "Days", floatValue);
                    reportLimitLabel(adsRevenueLtvBean, floatValue, prefix, eventPrefix);
                } else {
                    SharedPreferencesUtil.getInstance().setLong(prefix + adsRevenueLtvBean.getDays() + "Days", today);
                    SharedPreferencesUtil.getInstance().setFloat(prefix + "Accumulation" + adsRevenueLtvBean.getDays() + "Days", valueMicros);
                    // Clearing the stored list lets reportLimitLabel report every tier again in
                    // the new window.
                    SharedPreferencesUtil.getInstance().setString(prefix + "Label" + adsRevenueLtvBean.getDays() + "Days", "");
                    reportLimitLabel(adsRevenueLtvBean, valueMicros, prefix, eventPrefix);
                }
            }
        }
    }

    @Override
    public void init() {
        ltvBean = parseAdsRevenueReportConfig(ObjectConverter.ObjectToStringDef(CommonEventReporter.getOnlineConfigParams("ad_top_revenue"), null));
        LogUtils.LogDByDebug("reportAdsRevenue init ltvBean == " + new Gson().toJson(ltvBean));

        // Ad revenue beans use the keys ad_2top_revenue through ad_7top_revenue; no
        // ad_1top_revenue key is read. Each init call appends without clearing, so a second call
        // adds the beans again.
        for (int i = 2; i <= 7; i++) {
            String key = "ad_" + i + "top_revenue";
            String value = ObjectConverter.ObjectToStringDef(CommonEventReporter.getOnlineConfigParams(key), null);
            LogUtils.LogDByDebug("reportAdsRevenue init key: " + key + ",adsConfig: " + value);
            AdsRevenueLtvBean adsRevenueLtvBean = parseAdsRevenueReportConfig(value);
            if (adsRevenueLtvBean != null) {
                adsBeans.add(adsRevenueLtvBean);
            }
        }

        LogUtils.LogDByDebug("reportAdsRevenue init adsrevenue == " + new Gson().toJson(adsBeans));

        // This must run before reportAdsRevenue, because addAccumulationForUploadLevels reads
        // uploadedList without a null check.
        cacheUploadedListString();

        // Ad plus pay beans come from adspay_1top_revenue through adspay_7top_revenue. The field
        // is created at construction, so it already exists here even though it is declared last.
        for (int i = 1; i <= 7; i++) {
            String key = "adspay_" + i + "top_revenue";
            String value = ObjectConverter.ObjectToStringDef(CommonEventReporter.getOnlineConfigParams(key), null);
            AdsRevenueLtvBean adsRevenueLtvBean = parseAdsRevenueReportConfig(value);
            if (adsRevenueLtvBean != null) {
                adsAndPayBeans.add(adsRevenueLtvBean);
            }
        }

        LogUtils.LogDByDebug("reportAdsRevenue init adsAndPayBeans == " + new Gson().toJson(adsAndPayBeans));
    }

    @Override
    public void reportAdsAndPayRevenue(float valueMicros) {
        LogUtils.LogDByDebug("reportAdsAndPayReveue valueMicros == " + valueMicros
                + ",adsAndPayBeans: " + new Gson().toJson(adsAndPayBeans));
        // reportAdsRevenue also calls this, so every ad revenue amount also feeds these totals.
        reportRevenue(adsAndPayBeans, valueMicros, SP_ADS_PAY_REVENUE_PREFIX, EVENT_ADS_PAY_REVENUE_PREFIX);
    }

    @Override
    public void reportAdsRevenue(float valueMicros, int adPlatform, String adFormat, String adSource, int precisionType) {
        LogUtils.LogDByDebug("reportAdsRevenue valueMicros == " + valueMicros);
        // Order of steps: primary tiers, ad beans, ad plus pay beans, the AroProvider, then the
        // two batching accumulators. Each step receives the same valueMicros.
        if (ltvBean != null) {
            List<AdsRevenueLtvBean.LimitLabelBean> limitLabelBean = addAccumulationForUploadLevels(valueMicros);

            if (limitLabelBean != null && limitLabelBean.size() > 0) {
                for (AdsRevenueLtvBean.LimitLabelBean labelBean : limitLabelBean) {
                    // Primary tier events read like ads_revenue_7days_a, without the repeated day
                    // count that reportLimitLabel puts in its names.
                    String eventName = EVENT_ADS_REVENUE_PREFIX + "_" + ltvBean.getDays() + "days_" + labelBean.getLabel();
                    HashMap<String, Object> eventParams = new HashMap<>();
                    eventParams.put("att", true);
                    AppLifecycleReporter.onNewEvent(eventName, eventParams, 4, 3);
                }
            }
        }

        reportRevenue(adsBeans, valueMicros, SP_ADS_REVENUE_PREFIX, EVENT_ADS_REVENUE_PREFIX);

        reportAdsAndPayRevenue(valueMicros);

        AroProvider provider = ProviderRegistry.getInstance().getSingleProvider(AroProvider.class);
        if (provider != null) {
            provider.reportPurchaseToFirebase(valueMicros, adPlatform,
                    adFormat, adSource, precisionType);
        }
        
        // Amounts are batched in the private preference file until the total reaches 0.01. Three
        // amounts of 0.004 store 0.004, then 0.008, then send 0.012 and reset. A nonzero max limit
        // drops totals at or above it, and the stored value is reset to 0 whether or not it was
        // sent.
        float totalValue = getFloat(SP_LOCAL_VALUE, 0.00F) + valueMicros;
        if (totalValue < 0.01F) {
            setFloat(SP_LOCAL_VALUE, totalValue);
        } else {
            float maxRevenue = ObjectConverter.ObjectToFloatDef(CommonEventReporter.getOnlineConfigParams(AD_CUMULATIVE_REVENUE_MAX_LIMIT), 0F);
            LogUtils.LogDByDebug("limit report localTotalValue == " + totalValue + ",revenueFbMaxLimit " + maxRevenue);
            if (maxRevenue == 0 || totalValue < maxRevenue) {
                FirebaseFacade.onEventAdsRevenue(totalValue, adPlatform,
                        adFormat, adSource, precisionType);
            }
            setFloat(SP_LOCAL_VALUE, 0F);
        }
        

        float afTotalValue = getFloat(SP_LOCAL_AF_VALUE, 0.00F) + valueMicros;
        // The threshold for client_ad_revenue defaults to 0.01, and a configured 0 also falls back
        // to 0.01, so each send needs at least 0.01.
        float startAfValue = ObjectConverter.ObjectToFloatDef(CommonEventReporter.getOnlineConfigParams("ad_cumulative_revenue"), 0.01f);
        if (startAfValue == 0) startAfValue = 0.01f;
        if (afTotalValue < startAfValue) {
            setFloat(SP_LOCAL_AF_VALUE, afTotalValue);
        } else {
            float maxRevenue = ObjectConverter.ObjectToFloatDef(CommonEventReporter.getOnlineConfigParams(AD_CUMULATIVE_REVENUE_MAX_LIMIT), 0F);
            LogUtils.LogDByDebug(startAfValue + " limit report localAfTotalValue == " + afTotalValue + ",revenueAfMaxLimit " + maxRevenue);
            if (maxRevenue == 0 || afTotalValue < maxRevenue) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("af_revenue", afTotalValue);
                params.put("ad_platform", String.valueOf(adPlatform));
                params.put("ad_source", adSource);
                params.put("ad_format", adFormat);
                params.put("precision_type", precisionType);
                params.put("af_currency", "USD");
                AppLifecycleReporter.onNewEvent("client_ad_revenue", params, 3);
            }
            setFloat(SP_LOCAL_AF_VALUE, 0F);
        }
    }

    /**
     * Reports every tier of adsBean whose limit revenueValue has reached and that is not already
     * in the stored JSON list for this prefix and day count, and appends each one to that list.
     * When nothing is stored, every tier is a candidate. Otherwise the candidates are the bean's
     * tiers minus the stored ones, matched by label and limit.
     */
    private void reportLimitLabel(AdsRevenueLtvBean adsBean, float revenueValue, String prefix, String eventPrefix) {
        // SP key: prefixLabelxxDays

        List<AdsRevenueLtvBean.LimitLabelBean> currentLabel = new ArrayList<>();
        String label = SharedPreferencesUtil.getInstance().getString(prefix + "Label" + adsBean.getDays() + "Days", "");
        List<AdsRevenueLtvBean.LimitLabelBean> limitLabelBeans = new ArrayList<>();
        if (!TextUtils.isEmpty(label)) {
            // 去掉已经上报过的等级
            Type type = new TypeToken<List<AdsRevenueLtvBean.LimitLabelBean>>() {
            }.getType();
            currentLabel = new Gson().fromJson(label, type);

            if (currentLabel != null && !currentLabel.isEmpty()) {
                // The HashSet difference loses tier order, so several tiers reached together may
                // be reported in any order.
                HashSet<AdsRevenueLtvBean.LimitLabelBean> set1 = new HashSet(currentLabel);
                HashSet<AdsRevenueLtvBean.LimitLabelBean> set2 = new HashSet(adsBean.getData());
                set2.removeAll(set1);
                limitLabelBeans = new ArrayList<>(set2);
            }
        } else {
            limitLabelBeans = adsBean.getData();
        }

        
        LogUtils.LogDByDebug("getLimitLabel currentLabel: " + new Gson().toJson(currentLabel)
                + ",limitLabelBeans: " + new Gson().toJson(limitLabelBeans)
                + ",revenue: " + revenueValue);
        for (int j = 0; j < limitLabelBeans.size(); j++) {
            AdsRevenueLtvBean.LimitLabelBean curlabel = limitLabelBeans.get(j);
            if (revenueValue >= curlabel.getLimit()) {
                currentLabel.add(curlabel);
                LogUtils.LogDByDebug("getLimitLabel curlabel1111: " + curlabel);
                // The list is saved before the event for each tier is sent, so the tier is already
                // marked as reported when onNewEvent runs.
                SharedPreferencesUtil.getInstance().setString(prefix + "Label" +
                        adsBean.getDays() + "Days", new Gson().toJson(currentLabel));
                // With prefix ads_revenue, 3 days and label a, the name is ads_revenue3_3days_a.
                String eventName = eventPrefix + adsBean.getDays() + "_" + adsBean.getDays() + "days_" + curlabel.getLabel();
                LogUtils.LogDByDebug("reportAdsAndPayReveue eventName == " + eventName);

                HashMap<String, Object> eventParams = new HashMap<>();
                eventParams.put("att", true);
                AppLifecycleReporter.onNewEvent(eventName, eventParams, 4, 3);
            }
        }
    }

    /**
     * Writes to the private preference file named by PURCHASE_REVENUE_SP_FILE_NAME; apply saves
     * asynchronously. Only the two batching totals use this file.
     */
    private void setFloat(String key, float value) {
        UserAppHelper.curApp().getSharedPreferences(PURCHASE_REVENUE_SP_FILE_NAME, Context.MODE_PRIVATE)
                .edit()
                .putFloat(key, value)
                .apply();
    }

    private float getFloat(String key, float defaultValue) {
        return UserAppHelper.curApp()
                .getSharedPreferences(PURCHASE_REVENUE_SP_FILE_NAME, Context.MODE_PRIVATE)
                .getFloat(key, defaultValue);
    }

    /**
     * Beans from the adspay_Ntop_revenue keys, filled by init and read by reportAdsAndPayRevenue.
     */
    private List<AdsRevenueLtvBean> adsAndPayBeans = new ArrayList<>();

}
