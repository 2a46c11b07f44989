/*
 * Picks the payment implementation: PayOrderModule when the V3 flag is on, else PayRemoteService,
 * with a new instance per create call.
 */
package payment.factory;

import payapi.IPayExperience;

import userapp.AdsConfig;

import com.common.common.CommonEventReporter;

import app.channel.ObjectConverter;

import app.pay.PayRemoteService;

import app.pay2.PayOrderModule;

public class PayApiFactory {
    /**
     * Evaluated once at class load from online "enable_pay_api_v3", with the AdsConfig value
     * (default 0) passed as the fallback; only 1 turns V3 on.
     */
    public static boolean enablePayApiV3 = ObjectConverter.ObjectToIntDef(CommonEventReporter.getOnlineConfigParams("enable_pay_api_v3"), AdsConfig.getAdsContantValueInt("enablePayApiV3", 0)) == 1;

    public static IPayExperience create() {
        if (enablePayApiV3) {
            return new PayOrderModule();
        }
        return new PayRemoteService();
    }
}
