/*
 * Finds the dangerous permissions the manifest requests that are not yet granted and asks for all
 * of them in one request. checkRequestPermission either calls the callback at once or stores it in
 * a static field; the Activity's result must then be forwarded to onRequestPermissionsResult,
 * which clears the field before calling it, so each stored callback fires at most once.
 */
package permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import app.channel.ComLogger;

/**
 * 运行时权限：申请清单中声明、尚未授予的危险权限；没有要申请的直接回调。
 * 申请结果由游戏 Activity 的 onRequestPermissionsResult 转给 onRequestPermissionsResult(int)
 */
public class PermissionChecker {
    private static final String TAG = "COM-PermissionChecker";
    public static final int REQUEST_CODE = 0x5e1;

    /**
     * Holds at most one waiting callback; a second request before the result arrives replaces it,
     * and only the newer one is called.
     */
    private static PermissionRequestCallback pendingCallback;

    public static void checkRequestPermission(Activity activity, PermissionRequestCallback callback) {
        List<String> missing = getMissingPermissions(activity);
        // Below API 23 permissions are granted at install and Activity.requestPermissions does not
        // exist, so the callback runs directly.
        if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ComLogger.LogD(TAG, "没有需要申请的权限");
            callback.permissionRequestFinish();
            return;
        }
        ComLogger.LogD(TAG, "申请权限 " + missing);
        pendingCallback = callback;
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    public static void onRequestPermissionsResult(int requestCode) {
        // Results for other request codes, or with nothing waiting, are ignored; the callback
        // fires whether or not the user granted anything.
        if (requestCode != REQUEST_CODE || pendingCallback == null) {
            return;
        }
        PermissionRequestCallback callback = pendingCallback;
        pendingCallback = null;
        callback.permissionRequestFinish();
    }

    private static List<String> getMissingPermissions(Context context) {
        List<String> missing = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        String[] requested;
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            requested = info.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be read, nothing is requested.
            return missing;
        }
        if (requested == null) {
            return missing;
        }
        for (String permission : requested) {
            try {
                PermissionInfo permissionInfo = pm.getPermissionInfo(permission, 0);
                // Masking with PROTECTION_MASK_BASE drops the flag bits so only the base level is
                // compared, e.g. a dangerous permission with extra flags still matches.
                boolean dangerous = (permissionInfo.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
                if (dangerous && context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // 未知的权限不申请
            }
        }
        return missing;
    }
}
