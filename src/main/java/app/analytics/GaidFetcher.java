/*
 * Obtains the Google advertising ID, keeps it in memory and in shared preferences under
 * IDS_INFO_FETCHED_<type>, and passes each fetched value to IdUploader. initGaid seeds the memory
 * copy from preferences before fetching, so a failed fetch still leaves the last stored ID
 * available. getGAID hands the ID out only while ConfigUtil allows collecting user info.
 */
package app.analytics;

import privacy.ConfigUtil;

import android.text.TextUtils;

import com.common.common.utils.SharedPreferencesUtil;
import com.common.route.gaid.GaidProvider;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import app.channel.ComLogger;
import userapp.UserAppHelper;
import app.report.IdUploader;

import java.io.IOException;

public class GaidFetcher implements GaidProvider {
    private String logTag = "GaidProviderImp";
    private String cachedGaid;

    /**
     * Returns the stored value for the type, or null when the type is empty or nothing is stored.
     */
    public static String getStoredGaid(String idType) {
        if (!TextUtils.isEmpty(idType)) {
            String idTypeKey = "IDS_INFO_FETCHED_" + idType;
            String idVal = SharedPreferencesUtil.getInstance().getString(UserAppHelper.curApp(), idTypeKey, null);
            return idVal;
        }
        return null;
    }

    @Override
    public String getGAID() {
        // Also returns null before initGaid has run.
        if (ConfigUtil.isAllowCollectUserInfoNorLogError()) {
            return this.cachedGaid;
        }
        return null;
    }

    @Override
    public void initGaid() {
        this.cachedGaid = getStoredGaid("gaid");
        try {
            UserAppHelper.LogD(logTag, "");
            long st = System.currentTimeMillis();
            // The Play services call blocks and must not be made on the main thread, so initGaid
            // has to run off it.
            AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(UserAppHelper.curApp());
            String gaid = advertisingIdInfo.getId();
            notifyIdFetchedAndStoredIfNecessary("gaid", gaid);
            IdUploader.notifyIdFetchedAndUploadIfNecessary("gaid", gaid);
            ComLogger.LogD(logTag, "" + advertisingIdInfo.getId() + ", limitAdTrackingEnabled:" + advertisingIdInfo.isLimitAdTrackingEnabled() + ""
                    + (System.currentTimeMillis() - st));
        } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
            e.printStackTrace();
            UserAppHelper.LogD(logTag, "");
        }
    }

    /**
     * Writes only when nothing is stored or the value differs; a null value or an empty type is
     * ignored. cachedGaid is updated for any type, not only gaid.
     */
    public void notifyIdFetchedAndStoredIfNecessary(String idType, String idVal) {
        if (idVal != null && !TextUtils.isEmpty(idType)) {
            String idTypeKey = "IDS_INFO_FETCHED_" + idType;
            String storedIdVal = SharedPreferencesUtil.getInstance().getString(UserAppHelper.curApp(), idTypeKey, null);
            if (TextUtils.isEmpty(storedIdVal) || !storedIdVal.equals(idVal)) {
                ComLogger.LogD("" + idType + "");
                this.cachedGaid = idVal;
                SharedPreferencesUtil.getInstance().setString(UserAppHelper.curApp(), idTypeKey, idVal);
            }
        }
    }
}
