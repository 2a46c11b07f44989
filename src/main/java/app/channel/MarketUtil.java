/*
 * Chooses an app-store package to open and recognises one specific market package name.
 */
package app.channel;

import android.text.TextUtils;

import userapp.UserAppHelper;

public class MarketUtil {
    public static String heytapMarketPack = "com.heytap.market";
    public static String oppoMarketPack = "com.oppo.market";

    public static String getValidMarketPackName(String pkgName){

        if(!TextUtils.isEmpty(pkgName) && PackageUtil.getInstance().checkInstallPkg(UserAppHelper.curApp(),pkgName))
            return pkgName;

        if(PackageUtil.getInstance().checkInstallPkg(UserAppHelper.curApp(),heytapMarketPack)) {
            return heytapMarketPack;
        }

        // Reached when neither package is installed. pkgName comes back unchanged, even if it is
        // empty or not installed.
        return pkgName;

    }

    public static boolean isOppoMarket(String pkgName){
        // TextUtils.equals accepts null, so a null name yields false.
        if(TextUtils.equals(oppoMarketPack,pkgName))
            return true;
        return false;
    }
}
