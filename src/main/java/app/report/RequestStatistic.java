/*
 * Reports network-request stages (start, success, failure) as req_statistic_info events through
 * AppLifecycleReporter, and decides whether a business id should be tracked. That decision
 * combines a cached sampling result, which compares a per-user ratio with an online-config
 * percentage, and a cached whitelist of business ids parsed from online config. For the remotecfg
 * business id, a start assigns a sequence number stored by request uuid, and the matching success
 * or failure echoes it. Each remotecfg stage also sends its own config_net_status event. Pairing
 * relies on the same uuid being passed to requestStart and then to requestSuccess or a fail
 * variant.
 */
package app.report;

import android.text.TextUtils;

import com.common.common.CommonEventReporter;
import com.common.common.HostConstants;

import app.channel.ComLogger;
import app.channel.ObjectConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 请求统计工具
 */
public class RequestStatistic {

    /**
     * Comma-separated, matching the split in getBizIdWhiteList, so by default both of these
     * business ids are whitelisted.
     */
    public static final String defaultBizIds = HostConstants.REMOTECFG.getBizName() + "," + HostConstants.ATTRIBUTION.getBizName();
    public static String logTag = "RequestStatisticHelper";


    private static List<String> bizIdWhiteList;

    /**
     * Returns true only when sampling is enabled and bizId is an exact entry of the whitelist; a
     * null bizId always yields false.
     */
    public boolean canBizIdUpload(String bizId) {
        if (isStatisticEnabled()) {
            List<String> list = RequestStatistic.getInstance().getBizIdWhiteList();
            if (bizId != null && list.contains(bizId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Built once and kept in a static field, so later changes to the online parameter are not
     * picked up. Entries are split on commas without trimming, so "a,b" gives ["a", "b"], while
     * "a, b" gives "a" and " b", and " b" will not match "b".
     */
    public List<String> getBizIdWhiteList() {
        if (bizIdWhiteList == null) {
            String statisticBizId = CommonEventReporter.getOnlineConfigParams("net_status_biz_filter");
            if (TextUtils.isEmpty(statisticBizId)) {
                // 在线参数没有下发用默认值
                statisticBizId = defaultBizIds;
            }
            ComLogger.LogD(logTag, "Current Fetch statisticBizId = " + statisticBizId);
            if (TextUtils.isEmpty(statisticBizId)) {
                bizIdWhiteList = new ArrayList<>();
            } else {
                String[] idArray = statisticBizId.split(",");
                List<String> idList = new ArrayList<>(Arrays.asList(idArray));
                bizIdWhiteList = idList;
            }
            if(ComLogger.isShowLog()){
                StringBuilder sb = new StringBuilder();
                for (String biz:bizIdWhiteList){
                    sb.append(biz).append(", ");
                }
                ComLogger.LogD(logTag, "Current Fetch bizIdWhiteList = " + sb.toString());
            }
        }
        return bizIdWhiteList;
    }

    private Boolean statisticEnabled;

    /**
     * Computed once per instance and then reused. Example: with a user ratio of 15 and the
     * fallback percentage of 20, 15 <= 20 enables reporting, while a user ratio of 35 disables it.
     * A configured value of 0 turns reporting off for everyone.
     */
    public boolean isStatisticEnabled() {
        if (statisticEnabled == null) {
            int mRatio = GameStatisticFilter.getInstance().getUserRatio();
            int statisticRatio = ObjectConverter.ObjectToIntDef(
                    CommonEventReporter.getOnlineConfigParams("net_status_statistic_filter"), 20); //开关，0代表关闭，1~100为百分比
            ComLogger.LogD("statisticRatio,mRatio:" + mRatio + ",statisticRatio:" + statisticRatio);
            //判断开关是否开启
            if (statisticRatio == 0) {
                statisticEnabled = Boolean.FALSE;
            } else {
                //判断mRatio值是否不大于statisticRatio值，符合放开事件上报
                if (mRatio > statisticRatio) {
                    statisticEnabled = Boolean.FALSE;
                } else {
                    statisticEnabled = Boolean.TRUE;
                }
            }
            if (statisticEnabled) {
                ComLogger.LogD(logTag, "statisticFilter = " + "TRUE");
            } else {
                ComLogger.LogD(logTag, "statisticFilter = " + "FALSE");
            }
        }
        return statisticEnabled;
    }

    private RequestStatistic() {
    }

    /**
     * Eagerly created singleton; the constructor is private, so this is the only instance.
     */
    private static final RequestStatistic instance = new RequestStatistic();

    public static RequestStatistic getInstance() {
        return instance;
    }

    //请求uuid对应的序号
    private final ConcurrentHashMap<String, Integer> pendingRequests = new ConcurrentHashMap<>();
    //自增的Id,从1开始
    private AtomicInteger requestSeq = new AtomicInteger();

    /**
     * Builds the event map. host and errormsg are cut to 200 characters, _duration_ms is added for
     * every stage except start, and errortype and errormsg are added only on fail.
     */
    private void reportRequestEvent(String host, String bizId, String errortype, String errormsg, String uuid, String status, int timeCost) {
        HashMap<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("host", truncate(host));
        parameterMap.put("bizid", bizId);
        //只有配置接口的count统计才启用
        if ("remotecfg".equals(bizId)) {
            parameterMap.put("relation_id", uuid);
            Integer count = 0;
            if ("start".equals(status)) {
                // Wraps the counter back so that the next number is 1 instead of overflowing to a
                // negative value.
                if (requestSeq.get() == Integer.MAX_VALUE) {
                    requestSeq.set(0);
                }
                // Example: the first remotecfg start gets count 1, and its later success reports
                // the same count 1.
                count = requestSeq.incrementAndGet();
                pendingRequests.put(uuid, count);
            } else {
                count = pendingRequests.get(uuid);
                // An end event with no recorded start, or a second end for the same uuid, reports
                // count 0.
                count = count == null ? 0 : count;
                // Removing the entry on the end event keeps the map from growing with completed
                // requests.
                pendingRequests.remove(uuid);
            }
            parameterMap.put("count", count);
        }
        parameterMap.put("uuid", uuid);
        parameterMap.put("request_status", status);
        if (!"start".equals(status)) {
            parameterMap.put("_duration_ms", timeCost);
        }
        if ("fail".equals(status)) {
            parameterMap.put("errortype", errortype);
            parameterMap.put("errormsg", truncate(errormsg));
        }
        AppLifecycleReporter.onNewEvent("req_statistic_info", parameterMap, 1);
    }

    public void requestFail(String host, String bizId, String errortype, String errormsg, String uuid, int requestTime) {

        // The detailed event is sent only when all five strings are non-empty; otherwise only the
        // remotecfg status event below can still fire.
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(bizId) && !TextUtils.isEmpty(errortype)
                && !TextUtils.isEmpty(errormsg) && !TextUtils.isEmpty(uuid)) {
            reportRequestEvent(host, bizId, errortype, errormsg, uuid, "fail", requestTime);
        }
        //配置接口单独上报状态事件
        if ("remotecfg".equals(bizId)) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put ("", true);
            AppLifecycleReporter.onNewEvent ("config_net_status_fail", map, 4);
        }
    }

    public void requestStart(String host, String bizId, String uuid) {
        // As with failures, the detailed start event needs non-empty host, bizId and uuid. If it
        // is skipped for remotecfg, no sequence number is stored, and the matching end event
        // reports count 0.
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(bizId) && !TextUtils.isEmpty(uuid)) {
            reportRequestEvent(host, bizId, "", "", uuid, "start", 0);
        }

        //配置接口单独上报状态事件
        if ("remotecfg".equals(bizId)) {
            HashMap<String,Object> map = new HashMap<String, Object>();
            map.put ("",true);
            AppLifecycleReporter.onNewEvent ("config_net_status_start", map, 4);
        }
    }

    public void requestSuccess(String host, String bizId, String uuid, int requestTime) {
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(bizId) && !TextUtils.isEmpty(uuid)) {
            reportRequestEvent(host, bizId, "", "", uuid, "success", requestTime);
        }

        //配置接口单独上报状态事件
        if ("remotecfg".equals(bizId)) {
            HashMap<String,Object> map = new HashMap<String, Object>();
            map.put ("",true);
            AppLifecycleReporter.onNewEvent ("config_net_status_success", map, 4);
        }
    }

    /**
     * A null input stays null. Example: a 250-character string returns its first 200 characters,
     * and shorter strings are returned unchanged.
     */
    private String truncate(String s) {
        if (s == null) {
            return null;
        }
        return s.substring(0, Math.min(s.length(), 200));
    }


    public void notifyRequestCodeFail(String host, String bizID, String statusCode, String errorMsg, String uuid, int resMillis) {
        // The HTTP code is folded into the error type, e.g. status code "404" becomes
        // "status_code_404".
        requestFail(host, bizID, "status_code_" + statusCode, errorMsg, uuid, resMillis);
    }

    public void notifyRequestNormalFail(String host, String bizID, String errorMsg, String uuid, int resMillis) {
        requestFail(host, bizID, "default", errorMsg, uuid, resMillis);
    }

    public void notifyRequestTimeoutFail(String host, String bizID, String uuid, int resMillis) {
        // Timeouts carry no caller message, so a fixed one is used, and the detailed event
        // therefore needs only host, bizID and uuid to be non-empty.
        requestFail(host, bizID, "timeout", "request timeout", uuid, resMillis);
    }

    public void sendRequestEventToServerByMap(HashMap<String, Object> parameterMap) {
        // Sends the caller's map as it is, with no emptiness checks, no truncation and no sequence
        // counting.
        AppLifecycleReporter.onNewEvent("req_statistic_info", parameterMap, 1);
    }


}
