/*
 * Robolectric tests for the startup interceptor chain that GameAct runs. Each test reads the
 * chain's progress back from the lines it logs under the COM-InterceptorChain tag. setUp turns on
 * debug and uses reflection to clear ProviderRegistry's provider list and its initialized flag, so
 * the GameAct in each test registers new providers that read that test's params. The tests cover a
 * full ordered run with its two dialogs that does not repeat, a run paused on a dangerous
 * permission until the result arrives, and a hand-built InterceptorChain that gets an interceptor
 * added while it runs.
 */
package game.task;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Looper;

import com.common.common.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.popup.TestParams;
import chain.InterceptorChain;
import fashion.dress.up.game.stylist.designer.GameAct;
import permission.PermissionChecker;
import provider.ProviderRegistry;
import ui.AgeDialog;
import ui.ForceUpgradeDialog;
import userapp.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskChainTest {
    /**
     * The log of a complete run: each interceptor's simple name in run order, then END.
     */
    private static final List<String> ALL_STEPS = Arrays.asList("CertificationCheckInterceptor",
            "DevicePerformanceInterceptor", "ForceUpdateInterceptor", "PayFirstSceneInterceptor",
            "PermissionCheckInterceptor", "UpgradeCheckInterceptor", "END");

    @Before
    public void setUp() throws Exception {
        AppConfig.debug = true;
        // the registry is process-wide: give this app fresh providers (their cached online params)
        Field initialized = ProviderRegistry.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        // Both the flag and the list are reset, so the next initialisation starts from an empty
        // registry.
        initialized.setBoolean(ProviderRegistry.getInstance(), false);
        Field providers = ProviderRegistry.class.getDeclaredField("providers");
        providers.setAccessible(true);
        ((List<?>) providers.get(ProviderRegistry.getInstance())).clear();
    }

    // the chain's own log: the steps it ran, in order, then END when it ended
    private static List<String> chainLog() {
        List<String> steps = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("COM-InterceptorChain")) {
            // A line containing ': ' adds the text after it; a line ending in ':
            // ForceUpdateInterceptor', for example, adds that name. Any line without ': ' is
            // recorded as END.
            steps.add(item.msg.contains(": ") ? item.msg.substring(item.msg.indexOf(": ") + 2) : "END");
        }
        return steps;
    }

    private static GameAct startGame() {
        // setup takes the activity through create, start and resume; the idle then runs posted
        // work, so the assertions see what it did.
        GameAct act = Robolectric.buildActivity(GameAct.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return act;
    }

    @Test
    public void firstSceneRunsAllStepsInOrderOnceAndShowsTheDialogs() {
        // age_control and ForceUpgrade set to 1 make the age dialog and then the force-upgrade
        // dialog show.
        TestParams.setParams("{\"age_control\":\"1\",\"ForceUpgrade\":\"1\"}");
        GameAct act = startGame();

        assertEquals(ALL_STEPS, chainLog());
        List<Class<?>> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            shown.add(dialog.getClass());
        }
        assertEquals(Arrays.asList(AgeDialog.class, ForceUpgradeDialog.class), shown);
        // DevicePerformanceInterceptor's result is stored in the device_performance preference,
        // which must mention cpu_cores.
        assertTrue(SharedPreferencesUtil.getInstance().getString("device_performance", "").contains("cpu_cores"));

        // Signalling the first scene again must not restart the chain, so the log still holds
        // exactly one run.
        act.onGameFirstSceneLoaded();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ALL_STEPS, chainLog());
    }

    @Test
    public void chainWaitsForThePermissionAnswerThenEnds() {
        String camera = "android.permission.CAMERA";
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // CAMERA is declared as a requested permission and registered as dangerous, so the
        // permission step has something to ask for.
        shadowOf(pm).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .requestedPermissions = new String[]{camera};
        PermissionInfo info = new PermissionInfo();
        info.name = camera;
        info.packageName = "android";
        info.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        shadowOf(pm).addPermissionInfo(info);

        GameAct act = startGame();
        // While the request is pending, the log stops after the first five steps (through
        // PermissionCheckInterceptor), with no END.
        assertEquals(ALL_STEPS.subList(0, 5), chainLog());
        assertEquals(PermissionChecker.REQUEST_CODE, shadowOf(act).getLastRequestedPermission().requestCode);

        // Delivering the result with the checker's request code resumes the chain:
        // UpgradeCheckInterceptor runs and END follows.
        PermissionChecker.onRequestPermissionsResult(PermissionChecker.REQUEST_CODE);
        assertEquals(ALL_STEPS, chainLog());
    }

    @Test
    public void interceptorAddedWhileRunningRunsBeforeTheEnd() {
        List<String> ran = new ArrayList<>();
        InterceptorChain chain = new InterceptorChain();
        // The first interceptor appends a second one to the same chain while it runs, before it
        // calls process.
        chain.addInterceptor(taskChain -> {
            ran.add("first");
            chain.addInterceptor(next -> {
                ran.add("added");
                next.process();
            });
            taskChain.process();
        }).process();
        assertEquals(Arrays.asList("first", "added"), ran);
        List<String> log = chainLog();
        // The log has three lines with END last, so the interceptor added mid-run ran before the
        // chain ended.
        assertEquals(3, log.size());
        assertEquals("END", log.get(2));
    }
}
