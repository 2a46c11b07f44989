/*
 * Small Robolectric checks on a setting read from build assets, on the install version recorded
 * for a non-game app type, and on the first-start-of-version flag that setLastVer clears.
 */
package app.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.common.common.AppType;
import com.common.common.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import userapp.UserAppHelper;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    @Test
    public void companyNameIsDecryptedFromPrjBuildAsset() {
        assertEquals("Stylist Games Studio", AppSettings.getCompanyName());
    }

    @Test
    public void appTypeMatchesTheNameGetAppTypeReturns() {
        Application app = RuntimeEnvironment.getApplication();
        // setAppType changes static state, so the finally block restores the game type for later
        // tests.
        UserAppHelper.setAppType(AppType.SDK);
        try {
            // the non-game branch records the install version in the default prefs
            assertEquals("2.901", PackageUtil.getInstance().getInstallVersion(app));
            assertEquals("2.901", SharedPreferencesUtil.getInstance().getString("user_installVersion", ""));
        } finally {
            UserAppHelper.setAppType(AppType.C_GAME_APP);
        }
    }

    @Test
    public void firstStartOfAVersionEndsWithSetLastVer() {
        Application app = RuntimeEnvironment.getApplication();
        // The flag stays true until setLastVer records the current version.
        assertTrue(AdzConfig.isFirstStartVer(app));
        VersionUtil.getInstance().setLastVer(app);
        assertFalse(AdzConfig.isFirstStartVer(app));
    }
}
