package provider;

import android.app.Activity;
import android.os.Environment;

import com.common.modules.bugly.BuglyModule;
import com.common.modules.firebase.FirebaseModule;
import com.common.route.deviceinfo.DeviceInfoProvider;
import com.common.route.gaid.GaidProvider;
import com.common.route.log.LogRecordProvider;
import com.common.route.photopick.PhotoPickCallBack;
import com.common.route.ranklist.IRanklistCallback;
import com.common.route.report.ReportAppPurchaseProvider;
import com.common.route.statistic.bugly.BuglyProvider;
import com.common.route.statistic.firebase.FirebaseProvider;
import com.utils.PurchaseRevenueReport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import app.analytics.DeviceInfoProviderImpl;
import app.analytics.GaidFetcher;
import app.analytics.LogRecorder;
import app.rank.RankListFacade;
import app.report.BuglyHelper;
import app.report.FirebaseFacade;
import app.report.PhotoPickHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProviderRegistryTest {

    static class Answer implements IRanklistCallback, PhotoPickCallBack {
        String ok, fail;

        @Override public void onSuccess(String result) { ok = result; }
        @Override public void onFail(String msg) { fail = msg; }
        @Override public void onPickSuccess(String path) { ok = path; }
        @Override public void onPickFail(String msg) { fail = msg; }
    }

    @Test
    public void handsOutTheProgramsOwnImplementationsAndTheModules() {
        ProviderRegistry registry = ProviderRegistry.getInstance();
        assertTrue(registry.getSingleProvider(DeviceInfoProvider.class) instanceof DeviceInfoProviderImpl);
        assertTrue(registry.getSingleProvider(GaidProvider.class) instanceof GaidFetcher);
        assertTrue(registry.getSingleProvider(LogRecordProvider.class) instanceof LogRecorder);
        assertTrue(registry.getSingleProvider(ReportAppPurchaseProvider.class) instanceof PurchaseRevenueReport);
        assertEquals(1, registry.getMultiplyProviders(BuglyProvider.class).size());
        assertSame(registry.getSingleProvider(FirebaseProvider.class), registry.getSingleProvider(FirebaseProvider.class));
        assertNull(registry.getSingleProvider(Runnable.class));
    }

    @Test
    public void facadesReachTheirProviders() throws Exception {
        ProviderRegistry registry = ProviderRegistry.getInstance();

        Answer added = new Answer();
        RankListFacade.addRankData("weekly", "u1", "Ann", "", "", "", 30, added);
        RankListFacade.addRankData("weekly", "u2", "Bob", "", "", "", 50, new Answer());
        Answer rank = new Answer();
        RankListFacade.queryRank("weekly", "u1", rank);
        assertEquals(2, new JSONObject(rank.ok).getInt("rank"));
        Answer list = new Answer();
        RankListFacade.queryRankList("weekly", "u1", "all", 0, 0, 10, "", "", list);
        assertEquals("u2", new JSONArray(list.ok).getJSONObject(0).getString("userId"));

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        File picture = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "dress.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }
        Answer picked = new Answer();
        PhotoPickHelper.pickPicFromAlbum(activity, picked);
        assertEquals(picture.getAbsolutePath(), picked.ok);
        controller.pause().stop().destroy();

        BuglyModule bugly = (BuglyModule) registry.getSingleProvider(BuglyProvider.class);
        IllegalStateException thrown = new IllegalStateException("caught");
        BuglyHelper.postCatchedException(thrown);
        assertTrue(bugly.caught.contains(thrown));
        assertTrue(BuglyHelper.isHappenException());

        FirebaseModule firebase = (FirebaseModule) registry.getSingleProvider(FirebaseProvider.class);
        firebase.events.clear();
        FirebaseFacade.onEventAdsRevenue(0.5f, 2, "banner", "src", 1);
        FirebaseModule.Event revenue = firebase.events.get(0);
        assertEquals("ad_revenue", revenue.name);
        assertEquals(0.5, (Double) revenue.params.get("value"), 1e-6);
        assertEquals("banner", revenue.params.get("ad_format"));
    }
}
