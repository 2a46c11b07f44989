/*
 * Maps a country ISO code to its mobile country code through LocaleUtils, using the current
 * application.
 */
package app.channel;

import com.common.common.utils.LocaleUtils;

import userapp.UserAppHelper;

public class MccHelper {

    /**
     * 根据国家的iso获得国家的mcc.
     *
     * @param iso 国家的iso
     * @return mcc
     */
    @Deprecated
    public static int getCountryMCC(String iso) {
        return LocaleUtils.getInstance().getCountryCodeFromISO(UserAppHelper.curApp(), iso);
    }
}
