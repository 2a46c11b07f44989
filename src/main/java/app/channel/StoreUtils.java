package app.channel;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 打开应用商店页面
 */
public class StoreUtils {
    private static final String TAG = "COM-StoreUtils";

    /**
     * 打开 appId 的商店页面；marketPkg 为商店应用包名（已安装时用它打开），toWeb 为 true 直接打开网页
     */
    public static void gotoMaket(Activity activity, String appId, String marketPkg, boolean toWeb) {
        if (activity == null || TextUtils.isEmpty(appId)) {
            return;
        }
        String webUrl = "https://play.google.com/store/apps/details?id=" + appId;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(toWeb ? webUrl : "market://details?id=" + appId));
        String pkg = MarketUtil.getValidMarketPackName(marketPkg);
        if (!toWeb && !TextUtils.isEmpty(pkg) && PackageUtil.getInstance().checkInstallPkg(activity, pkg)) {
            intent.setPackage(pkg);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComLogger.LogD(TAG, "gotoMaket " + intent);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ComLogger.LogD(TAG, "没有商店应用，打开网页");
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * 打开本应用的商店页面（评论）
     */
    public static void showComment(Activity activity) {
        if (activity == null) {
            return;
        }
        gotoMaket(activity, activity.getPackageName(), AdzConfig.getChannelApp(), false);
    }
}
