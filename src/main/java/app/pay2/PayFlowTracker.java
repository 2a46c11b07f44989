/*
 * Times the stages of a payment flow and reports each stage's duration and result through
 * PayStatisticUtil.payPerformanceEvent. Start methods store the current time under a stage name in
 * a shared static map. End methods build result parameters and hand them to reportDuration, which
 * reports the elapsed time since that start and then drops the start entry. The after-pay,
 * order-verify, pay-result and send-property stages also store an id at start, and their end is
 * ignored unless the same id comes back. A successful endCreateOrder stores the order id that
 * endAllScene must later match. startCreateOrderPre opens the all-scene, before-pay and
 * create-order-pre timers together.
 */
package app.pay2;

import android.text.TextUtils;

import com.common.common.CommonEventReporter;
import com.common.pay.PayStatisticUtil;

import app.channel.ObjectConverter;

import crypto.ByteCipher;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 支付流程性能追踪工具类
 */
public class PayFlowTracker {

    public static String createOrderEvent = "create_order";
    public static String sendPropertyEvent = "send_property";
    public static String allSceneEvent = "all_scene";

    public static String createOrderPreEvent = "create_order_pre"; //下单之前
    public static String orderVerifyEvent = "order_verify";
    private static String enablePayPerformance = "enable_pay_performance";

    public static String callPaySdkApiEvent = "call_pay_sdk_api"; //调用支付通道接口
    public static String payResultEvent = "pay_result";
    public static String afterPayEvent = "after_pay";
    /**
     * Keyed by stage name, so each stage has one timer; starting a stage again before it ends
     * overwrites the earlier start time.
     */
    private static ConcurrentHashMap<String, Long> startTimes = new ConcurrentHashMap<>();
    public static String beforePayEvent = "before_pay";

    /**
     * Evaluated once at class load, with 1 passed as the default to the int conversion; when
     * false, markStart and reportDuration both return early, so nothing is stored or reported.
     */
    private static boolean performanceEnabled = ObjectConverter.ObjectToIntDef(CommonEventReporter.getOnlineConfigParams(enablePayPerformance),1) == 1;

    /**
     * Set only by a successful endCreateOrder and reset by endAllScene, which reports only for an
     * orderId equal to this value.
     */
    private static String createdOrderId = "";

    /**
     * Each pending id is set by its start method, compared by its end method and reset to "" after
     * a report, so a repeated end with the same id is ignored.
     */
    private static String pendingPayResultId = "";
    private static String pendingOrderVerifyId = "";
    private static String pendingSendPropertyId = ""; //保存事件id
    private static String pendingAfterPayId = "";


    // 记录开始时间
    private static void markStart(String event) {
        if(!performanceEnabled){
            return;
        }

        startTimes.put(event, System.currentTimeMillis());
    }

    // 支付之后阶段结束
    public static void afterPayEnd(boolean result,String afterPayId){
        // A null id is dropped before the comparison and leaves the timer running.
        if (afterPayId == null) {
            return;
        }

        // Only the id given to afterPayStart closes the stage; afterPayStart("a") followed by
        // afterPayEnd(true, "b") reports nothing and keeps the start time.
        if(!TextUtils.equals(afterPayId, pendingAfterPayId)){
            // 参数不匹配则忽略
            return;
        }

        Map<String, Object> endParams = new HashMap<>();
        if(result){
            endParams.put("result","success");
        }else{
            endParams.put("result","failed");
        }
        endParams.put(ByteCipher.decrypt(new byte[]{}, new byte[]{}),afterPayId);
        reportDuration(afterPayEvent,endParams);
        pendingAfterPayId = "";
    }

    public static void afterPayStart(String afterPayId){
        pendingAfterPayId = afterPayId;
        markStart(afterPayEvent);
    }

    // 统计所有场景结束
    public static void endAllScene(boolean result,String orderId,String failScene) {
        // If orderId differs from the id saved by endCreateOrder, nothing is reported and the
        // all-scene start time stays in the map.
        if(!TextUtils.equals(orderId, createdOrderId)){
            // 参数不匹配则忽略
            return;
        }

        Map<String, Object> endParams = new HashMap<>();

        if(result){
            endParams.put("result","success");
        }else{
            endParams.put("result","failed");
            // The failing scene is sent only on failure; a successful report has no fail_scene
            // key.
            endParams.put("fail_scene",failScene);
        }

        // The order id key is left out when orderId is null or empty.
        if(!TextUtils.isEmpty(orderId)){
            endParams.put(ByteCipher.decrypt(new byte[]{}, new byte[]{}),orderId);
        }

        reportDuration(allSceneEvent, endParams);

        createdOrderId = "";
    }

    // 统计支付前阶段结束
    public static void endBeforePay(boolean result,String orderId,String failScene) {

        // No id check here; the report is sent whenever the before-pay start set by
        // startCreateOrderPre is still present.
        Map<String, Object> endParams = new HashMap<>();
        if (result) {
            endParams.put("result", "success");
        } else {
            endParams.put("result", "failed");
            endParams.put("fail_scene", failScene);
        }

        if (!TextUtils.isEmpty(orderId)) {
            endParams.put(ByteCipher.decrypt(new byte[]{}, new byte[]{}), orderId);
        }

        reportDuration(beforePayEvent, endParams);
    }

    public static void endCallPaySdkApi(boolean result, String orderId) {
        Map<String, Object> endParams = new HashMap<>();
        if (result) {
            endParams.put("result", "success");
        } else {
            endParams.put("result", "failed");
        }

        // The id is added without a check, so a null orderId is put into the map as is.
        endParams.put(ByteCipher.decrypt(new byte[]{}, new byte[]{}), orderId);
        reportDuration(callPaySdkApiEvent, endParams);
    }

    public static void endCreateOrder(boolean result, String orderId) {
        Map<String, Object> endParams = new HashMap<>();
        if (result) {
            endParams.put("result", "success");
            // 记录交易号
            endParams.put(ByteCipher.decrypt(new byte[]{}, new byte[]{}),orderId);
            // Saved only on success; a failed order leaves the previous createdOrderId in place
            // for endAllScene.
            createdOrderId = orderId;
        } else {
            endParams.put("result", "failed");
        }
        reportDuration(createOrderEvent, endParams);
    }

    public static void endOrderVerify(boolean result, String orderVerifyId){
        if(orderVerifyId == null){
            return;
        }

        if(!TextUtils.equals(orderVerifyId, pendingOrderVerifyId)){
            // 参数不匹配则忽略
            return;
        }

        Map<String, Object> endParams = new HashMap<>();
        if(result){
            endParams.put("result","success");
        }else{
            endParams.put("result","failed");
        }

        endParams.put(ByteCipher.decrypt(new byte[]{}, new byte[]{}),orderVerifyId);
        reportDuration(orderVerifyEvent, endParams);
        pendingOrderVerifyId = "";
    }

    // 支付结果
    public static void endPayResult(boolean result, String payResultId){
        if(payResultId == null){
            return;
        }

        if(!TextUtils.equals(payResultId, pendingPayResultId)){
            // 参数不匹配则忽略
            return;
        }

        Map<String, Object> endParams = new HashMap<>();
        if(result){
            endParams.put("result","success");
        }else{
            endParams.put("result","failed");
        }

        endParams.put(ByteCipher.decrypt(new byte[]{}, new byte[]{}),payResultId);
        reportDuration(payResultEvent,endParams);
        pendingPayResultId = "";
    }

    public static void endSendProperty(boolean result, String propertyId){
        if(propertyId == null){
            return;
        }

        if(!TextUtils.equals(propertyId, pendingSendPropertyId)){
            //俺两个参数不匹配 即给定的事件id和保存的不一致
            return;
        }

        Map<String, Object> endParams = new HashMap<>();

        if (result) {
            endParams.put("result", "success");
        } else {
            endParams.put("result", "failed");
        }

        endParams.put(ByteCipher.decrypt(new byte[]{}, new byte[]{}), propertyId);
        reportDuration(sendPropertyEvent, endParams);
        pendingSendPropertyId = "";
    }

    // 统计并发送
    private static void reportDuration(String event, Map<String, Object> params) {
        if(!performanceEnabled){
            return;
        }
        if(startTimes.containsKey(event)){
            // Example: a start at 1000 ms and an end at 1250 ms give _duration_ms 250; a zero
            // duration is not sent, but the start is still removed below.
            long startTime = startTimes.get(event);
            long duration = System.currentTimeMillis() - startTime;
            if (duration > 0) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("action", event);
                map.put("_duration_ms", duration);
                // The stage's params are added after action and _duration_ms, so a param with
                // either key would replace that value.
                map.putAll(params);
                PayStatisticUtil.payPerformanceEvent(map);
            }
            // Removing the start makes a second end for the same stage report nothing until the
            // stage is started again.
            startTimes.remove(event);
        }
    }

    public static void startCreateOrderPre(){
        // All three timers begin at the same moment, and endAllScene, endBeforePay and
        // endCreateOrderPre each close their own one.
        markStart(allSceneEvent);
        markStart(beforePayEvent);
        markStart(createOrderPreEvent);
    }

    public static void startOrderVerify(String orderVerifyId){
        pendingOrderVerifyId = orderVerifyId;
        markStart(orderVerifyEvent);
    }

    public static void startPayResult(String payResultId){
        pendingPayResultId = payResultId;
        markStart(payResultEvent);
    }

    public static void startSendProperty(String propertyId){
        pendingSendPropertyId = propertyId;
        markStart(sendPropertyEvent);
    }

    public static void endCreateOrderPre(){
        Map<String, Object> endParams = new HashMap<>();
        // The report carries only action and _duration_ms, as no result or id is added.
        reportDuration(createOrderPreEvent, endParams);
    }

    public static void startCallPaySdkApi(){
        markStart(callPaySdkApiEvent);
    }

    public static void startCreateOrder(){
        markStart(createOrderEvent);
    }
}
