/*
 * Decides whether to show an age prompt, shows it on the UI thread and persists the answer.
 * showAge asks shouldShowAge, which needs the caller's ageControl to equal the cached online
 * "age_control" value and then either the unanswered-state rule or the per-answer retry rule to
 * pass. The answer lives in ageResult and under "IS_AGE_ABOVE_13" in SharedPreferences, with
 * getAgeValue preferring memory; "show_dialog_time" feeds both interval checks.
 */
package app.popup;

import android.app.Activity;
import android.text.TextUtils;

import com.common.common.CommonEventReporter;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.route.age.AgeOptionListener;
import com.common.route.age.AgeProvider;
import com.common.route.age.ShowAgeCallBack;

import app.channel.AdzConfig;
import app.channel.ComLogger;
import app.channel.ObjectConverter;
import app.report.AppLifecycleReporter;

import java.util.HashMap;
import java.util.Map;

import ui.AgeDialog;

public class AgeDialogProvider implements AgeProvider {

    /**
     * Told only the firstClick flag, and only after a shown dialog finishes.
     */
    private AgeOptionListener optionListener;

    /**
     * Answer from the last dialog in this instance; while empty, getAgeValue reads the stored
     * preference instead.
     */
    private String ageResult;

    /**
     * Filled from online config on the first shouldShowAge call with default "0"; once non-null it
     * is not re-read.
     */
    private String ageControlConfig;

    /**
     * Only answers "1" and "2" have a retry setting; any other answer leaves the interval at 0,
     * and an interval below 1 disables the rule. Example: answer "2", child_retry_interval 3,
     * getIntervalDay yielding 2 gives false; yielding 3 gives true.
     */
    private boolean isRetryIntervalPassed() {

        String resultAge = getAgeValue();
        int retryInterval = 0;

        if (TextUtils.equals(resultAge, "1")) {
            retryInterval = ObjectConverter.ObjectToIntDef(CommonEventReporter.getOnlineConfigParams("adult_retry_interval"), 0);
        } else if (TextUtils.equals(resultAge, "2")) {
            retryInterval = ObjectConverter.ObjectToIntDef(CommonEventReporter.getOnlineConfigParams("child_retry_interval"), 0);
        }

        if (retryInterval >= 1) {
            return isIntervalElapsed(retryInterval);
        }

        return false;
    }

    private boolean isIntervalElapsed(int interval) {

        long showDialogTime = SharedPreferencesUtil.getInstance().getLong("show_dialog_time", 0L);
        long currentTime = System.currentTimeMillis();
        long daysDifference = AdzConfig.getIntervalDay(showDialogTime, currentTime);

        return daysDifference >= interval;
    }

    private boolean shouldShowAge(String ageControl) {

        if (ageControlConfig == null) {
            ageControlConfig = ObjectConverter.ObjectToStringDef(CommonEventReporter.getOnlineConfigParams("age_control"), "0");
        }

        // The config match is checked first, so the interval rules and their preference reads are
        // skipped when it fails.
        return TextUtils.equals(ageControl, ageControlConfig) && (isDialogIntervalPassed() || isRetryIntervalPassed());
    }

    private boolean isDialogIntervalPassed() {

        String dialogIntervalStr = CommonEventReporter.getOnlineConfigParams("age_dialog_interval");
        int dialogInterval = ObjectConverter.ObjectToIntDef(dialogIntervalStr, 0);

        String resultAge = getAgeValue();
        // "0" is the default when nothing is stored and "4" is written the moment a dialog is
        // shown, so both count along with "3".
        boolean anyOption = "0".equals(resultAge) || "3".equals(resultAge) || "4".equals(resultAge);

        // Only a setting of exactly 1 adds the time check; any other value returns anyOption
        // alone.
        if (dialogInterval == 1) {
            return anyOption && isIntervalElapsed(1);
        }

        return anyOption;
    }

    @Override
    public String getAgeValue() {
        if (TextUtils.isEmpty(ageResult)) {
            return SharedPreferencesUtil.getInstance().getString("IS_AGE_ABOVE_13", "0");
        }
        return ageResult;
    }

    private void onNewEvent(String type) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        AppLifecycleReporter.onNewEvent("age_dialog", params);
    }

    @Override
    public void showAge(Activity activity, String ageControl, ShowAgeCallBack ageCallBack) {
        if (!shouldShowAge(ageControl)) {
            if (ageCallBack != null) {
                ageCallBack.ageFinish(getAgeValue(), false);
            }
            return;
        }
        onNewEvent("age_dialog_show");
        ComLogger.LogD("年龄弹窗展示");
        // Written before the dialog appears, so a dialog left without an answer keeps "4", which
        // isDialogIntervalPassed accepts later. ageResult is not cleared, so an earlier in-memory
        // answer still wins in getAgeValue.
        SharedPreferencesUtil.getInstance().setLong("show_dialog_time", System.currentTimeMillis());
        SharedPreferencesUtil.getInstance().setString("IS_AGE_ABOVE_13", "4");

        // The dialog is built inside runOnUiThread, so showAge may be called off the UI thread;
        // the skip path and the writes above run on the caller's thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AgeDialog dialog = new AgeDialog(activity);
                dialog.onCreateView(new ShowAgeCallBack() {
                    @Override
                    public void ageFinish(String resultAge, Boolean firstClick) {
                        ComLogger.LogD("年龄弹窗展示结束，年龄大于13：" + resultAge + "\n");
                        // Memory and preference are updated before any callback runs, so a
                        // callback calling getAgeValue sees the new answer.
                        ageResult = resultAge;
                        SharedPreferencesUtil.getInstance().setString("IS_AGE_ABOVE_13", resultAge);
                        if (TextUtils.equals(resultAge, "1")) {
                            onNewEvent("age_above_click");
                        } else if (TextUtils.equals(resultAge, "2")) {
                            onNewEvent("age_below_click");
                        } else {
                            onNewEvent("age_dialog_close");
                        }
                        if (ageCallBack != null) {
                            ageCallBack.ageFinish(resultAge, firstClick);
                        }
                        if (optionListener != null) {
                            optionListener.onResult(firstClick);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void setAgeOptionListener(AgeOptionListener listener) {
        optionListener = listener;
    }

}
