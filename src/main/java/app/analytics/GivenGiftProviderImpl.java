/*
 * Queries a payment server for gifts granted to this device and reports which gift orders were
 * delivered; both requests go through EncryptedNetHelper with asynchronous callbacks. A query runs
 * only when the online config "given_gift" equals 1 and no earlier query on this instance has
 * succeeded; otherwise the callback gets an empty list at once. Both requests carry an app
 * identifier and the device id and go to a host chosen by getBaseUrl. GivenGiftStatistic records
 * each query result and each report before the result reaches the caller or the request is sent.
 */
package app.analytics;

import android.text.TextUtils;

import com.common.common.AppType;
import com.common.common.CommonEventReporter;
import com.common.common.givengift.bean.GivenGift;
import com.common.common.givengift.bean.GivenGiftData;
import com.common.common.givengift.bean.PayQryGivenGiftOut;
import com.common.common.givengift.bean.UpGivenGiftResult;
import app.pay.ResultCallback;
import com.common.route.givengift.GivenGiftProvider;
import com.common.route.givengift.callback.GetGivenGiftCallback;
import com.google.gson.reflect.TypeToken;

import app.channel.AppSettings;
import app.channel.ComLogger;
import app.channel.ObjectConverter;
import app.net.EncryptedNetHelper;
import app.statistics.GivenGiftStatistic;
import userapp.AdsConfig;
import userapp.UserAppHelper;
import crypto.ByteCipher;
import model.BaseResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GivenGiftProviderImpl implements GivenGiftProvider {
    /**
     * Per-instance flag. It is set only by a successful query that has a non-null callback, so a
     * failure or a null callback lets the next call query again.
     */
    private boolean queryGivenGiftDone = false;//是否已查询过赠送
    private static String queryGivenGiftPath = "/PayServer/givenGift/qryGivenGift";
    private static String upSendGivenGiftPath = "/PayServer/givenGift/upSendGivenGiftResult";
    private static String givenGiftConfigKey = "given_gift";

    private String logTag = "GivenGiftProviderImp";


    @Override
    public void getQryGivenGift(GetGivenGiftCallback giftCallback) {
        Object haveGivenGif = CommonEventReporter.getOnlineConfigParams(givenGiftConfigKey);
        // Missing or non-numeric config converts to the default 0, which disables the query.
        boolean haveGivenGift = ObjectConverter.ObjectToIntDef(haveGivenGif, 0) == 1;
        ComLogger.LogD(logTag, "getQryGivenGift: haveGivenGift = " + haveGivenGift + ", queryGivenGift = " + queryGivenGiftDone);
        //已请求赠送则不会重复请求
        if (queryGivenGiftDone || !haveGivenGift) {
            if (giftCallback != null) giftCallback.onGivenGiftCallback(new ArrayList<>());
            return;
        }

        Map param = new HashMap();
        // SDK-type apps send the app id from AppSettings, and other apps send a different app key
        // from UserAppHelper. Both go under the same key produced by ByteCipher.decrypt.
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            param.put(ByteCipher.decrypt(new byte[]{}, new byte[]{}), AppSettings.getAppId(UserAppHelper.curApp()));
        } else {
            param.put(ByteCipher.decrypt(new byte[]{}, new byte[]{}), UserAppHelper.getUmengAppKey());
        }
        param.put("deviceId", UserAppHelper.getDeviceId(false));
        Type resultType = new TypeToken<PayQryGivenGiftOut>() {
        }.getType();
        EncryptedNetHelper.requestData(param, getBaseUrl() + queryGivenGiftPath, 1, resultType, new ResultCallback<PayQryGivenGiftOut>() {
            @Override
            public void onSuccess(PayQryGivenGiftOut payQryGivenGiftOut) {
                ComLogger.LogD(logTag, "getQryGivenGift---onSuccess---code:" + payQryGivenGiftOut.getCode() + ",msg:" + payQryGivenGiftOut.getMsg());
                // Each gift becomes a map of orderNo, prodId and quantity, with prodNum as text
                // (for example 3 becomes "3"). Null data or a null list gives an empty list.
                List<Map<String, String>> result = new ArrayList<>();
                GivenGiftData giftDatas = payQryGivenGiftOut.getData();
                if (giftDatas != null && giftDatas.getGiftList() != null) {
                    for (GivenGift bean : giftDatas.getGiftList()) {
                        Map<String, String> map = new HashMap<>();
                        map.put("orderNo", bean.getId());
                        map.put("prodId", bean.getProdId());
                        map.put("quantity", bean.getProdNum() + "");
                        result.add(map);
                    }
                }
                GivenGiftStatistic.queryGivenGiftStatistic(result);//打点
                if (giftCallback!=null){
                    queryGivenGiftDone = true;
                    ComLogger.LogD(logTag,"getQryGivenGift result = "+result);
                    giftCallback.onGivenGiftCallback(result);
                }
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                ComLogger.LogD(logTag, "getQryGivenGift---onFailed---code:" + code + ",errorMsg:" + errorMsg);
                // On failure the caller gets an empty list and the done flag stays false.
                if (giftCallback!=null) giftCallback.onGivenGiftCallback(new ArrayList<>());
            }
        });
    }

    @Override
    public void upSendGivenGiftResult(String orderNo) {
        ComLogger.LogD(logTag, "upSendGivenGiftResult: orderNO:" + orderNo);
        // A null or empty orderNo returns here, before any statistic or request.
        if (TextUtils.isEmpty(orderNo)) {
            ComLogger.LogE(logTag, "upSendGivenGiftResult: empty orderNo !");
            return;
        }
        GivenGiftStatistic.sendGivenGiftResultStatistic(orderNo);//打点
        Map param = new HashMap();
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            param.put(ByteCipher.decrypt(new byte[]{}, new byte[]{}), AppSettings.getAppId(UserAppHelper.curApp()));
        } else {
            param.put(ByteCipher.decrypt(new byte[]{}, new byte[]{}), UserAppHelper.getUmengAppKey());
        }
        param.put("deviceId", UserAppHelper.getDeviceId(false));

        List<UpGivenGiftResult> resultList = new ArrayList<>();
        // Order numbers are comma-separated: "a,b" gives two entries with ids a and b.
        // String.split drops trailing empty pieces, so "a," gives one entry.
        String[] orderNos = orderNo.split(",");
        for (String id : orderNos){
            UpGivenGiftResult result = new UpGivenGiftResult();
            result.setId(id);//单个礼金的id
            resultList.add(result);
        }
        param.put("upSendGiftResList", resultList);

        Type resultType = new TypeToken<BaseResponse>() {
        }.getType();
        EncryptedNetHelper.requestData(param, getBaseUrl() + upSendGivenGiftPath, 1, resultType, new ResultCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                ComLogger.LogD(logTag, "upSendGivenGiftResult---onSuccess---code:" + baseResponse.getCode() + ",msg:" + baseResponse.getMsg());
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                ComLogger.LogD(logTag, "upSendGivenGiftResult---onFailed---code:" + code + ",errorMsg:" + errorMsg);
            }
        });
    }
    /**
     * Builds https plus one of two fixed host:port pairs. The online config
     * "enable_remove_new_order" decides, and the ads config "enableRemoveNewOrder" (default 0) is
     * the fallback; only the value 1 selects the first pair.
     */
    private String getBaseUrl(){
        String http="https://";
        int remove = ObjectConverter.ObjectToIntDef(CommonEventReporter.getOnlineConfigParams("enable_remove_new_order"), AdsConfig.getAdsContantValueInt("enableRemoveNewOrder",0));
        String urlIp=remove==1?"gift-b.example:8640":"gift-a.example:8609";
        return http+urlIp;
    }
}
