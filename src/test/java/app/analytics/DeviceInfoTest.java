/*
 * Robolectric tests that check device identifiers, country code lookup, the advertising id
 * fallback and the device parameters JSON against values set in the emulated system. Each test
 * starts from a fresh-install process state set up by AppRestart and drops it afterwards, so
 * static singletons do not leak between tests.
 */
package app.analytics;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.common.common.utils.DevicesUtils;
import com.common.route.deviceinfo.DeviceInfoProvider;
import com.common.route.gaid.GaidProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.channel.AdIdHelper;
import app.channel.AppRestart;
import app.channel.MacProvider;
import app.channel.MccHelper;
import app.device.DeviceParams;
import provider.ProviderRegistry;
import userapp.UserAppHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clears launch prefs and static singletons, then replays the start-up records, so each
        // test sees a first launch.
        AppRestart.freshInstall();
    }

    @After
    public void tearDown() {
        AppRestart.clearProcessState();
    }

    @Test
    public void deviceIdsComeFromTheRegisteredProvider() {
        // Ensures the registry hands out this package's provider; otherwise the id assertions
        // would be testing another implementation.
        assertTrue(ProviderRegistry.getInstance().getSingleProvider(DeviceInfoProvider.class) instanceof DeviceInfoProviderImpl);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        assertEquals("a1b2c3d4", DevicesUtils.getAndroidId());
        // IMEI is closed to apps since Android 10, so the device id is the Android id
        assertEquals("", DevicesUtils.getIMEI());
        assertEquals("a1b2c3d4", DevicesUtils.getDeviceId());
        assertEquals("a1b2c3d4", UserAppHelper.getDeviceId(false));

        // With no Android id set, a generated id is expected; 36 characters is the length of a
        // hyphenated UUID string.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        String uuid = DevicesUtils.getDeviceId(false);
        assertEquals(36, uuid.length());
        // A second call must return the same value, so the generated id is kept rather than
        // regenerated on each call.
        assertEquals(uuid, DevicesUtils.getDeviceId(false));

        // MAC addresses are closed to apps above Android 13
        assertEquals("", MacProvider.getMac(app));
    }

    @Test
    public void countryCodeFromSimThenLocale() {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // shadowOf exposes the emulated TelephonyManager so that the SIM country can be set.
        shadowOf(tm).setSimCountryIso("GB");
        assertEquals("GB", DevicesUtils.getOsCountryCode(app));
        shadowOf(tm).setSimCountryIso("");
        shadowOf(tm).setNetworkCountryIso("");
        // With both the SIM and network country empty, the code is expected to fall back to the
        // locale's country.
        assertEquals("US", DevicesUtils.getOsCountryCode(app));
        // A lowercase ISO code maps to its mobile country code, and an unknown code yields 0.
        assertEquals(234, MccHelper.getCountryMCC("gb"));
        assertEquals(0, MccHelper.getCountryMCC("zz"));
    }

    @Test
    public void gaidFallsBackToStoredIdWithoutPlayServices() {
        GaidProvider gaid = ProviderRegistry.getInstance().getSingleProvider(GaidProvider.class);
        // Seeds the stored id that initGaid is expected to use when no advertising id can be
        // fetched.
        UserAppHelper.setSharePrefParamValue("IDS_INFO_FETCHED_gaid", "38400000-8cf0-11bd-b23e-10b96e40000d");
        gaid.initGaid();
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", AdIdHelper.getIntance().getGAID());

        // An empty stored value must give an empty id rather than the earlier one, so initGaid
        // reads the store again on each call.
        UserAppHelper.setSharePrefParamValue("IDS_INFO_FETCHED_gaid", "");
        gaid.initGaid();
        assertEquals("", AdIdHelper.getIntance().getGAID());
    }

    @Test
    public void deviceParamsDescribeTheApp() throws Exception {
        JSONObject root = new JSONObject();
        // getOtherParams fills the passed object in place; the expected values come from this test
        // app's manifest and build settings.
        DeviceParams.getOtherParams(root, app);
        assertEquals("5f8d2a1b3c4e5f6a7b8c9d0e", root.getString("appid"));
        assertEquals(app.getPackageName(), root.getString("pkgid"));
        assertEquals("2.901", root.getString("appver"));
        assertEquals("google", root.getString("styletype"));
        assertEquals("2", root.getString("feedsupport"));
        assertNotEquals("", root.getString("deviceid"));
    }
}
