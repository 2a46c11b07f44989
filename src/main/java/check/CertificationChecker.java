/*
 * Runs the age check by showing the dialog of the registered AgeProvider, then logs the outcome.
 * When no provider is registered it only logs. The callback records the age and first-click flag
 * and takes no further action.
 */
package check;

import android.app.Activity;

import com.common.route.age.AgeProvider;
import com.common.route.age.ShowAgeCallBack;

import app.channel.ComLogger;
import provider.ProviderRegistry;

/**
 * 实名认证检查。实名认证服务不在本工程内；海外包的认证就是年龄弹窗（AgeProvider），由在线参数 age_control 控制
 */
public class CertificationChecker {
    private static final String TAG = "COM-CertificationChecker";
    // 年龄弹窗的控制值，与在线参数 age_control 相同时才弹
    static final String AGE_CONTROL = "1";

    public static void startCheck(Activity activity) {
        AgeProvider ageProvider = ProviderRegistry.getInstance().getSingleProvider(AgeProvider.class);
        if (ageProvider == null) {
            ComLogger.LogD(TAG, "没有年龄认证服务");
            return;
        }
        // The provider receives AGE_CONTROL and decides whether to show the dialog; the result
        // reaches only the log.
        ageProvider.showAge(activity, AGE_CONTROL, new ShowAgeCallBack() {
            @Override
            public void ageFinish(String resultAge, Boolean firstClick) {
                ComLogger.LogD(TAG, "认证结果 age: " + resultAge + " firstClick: " + firstClick);
            }
        });
    }
}
