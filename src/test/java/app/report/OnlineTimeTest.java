package app.report;

import android.app.Activity;
import android.os.Looper;

import com.common.modules.statistic.StatisticModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import app.channel.ActivityTracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnlineTimeTest {

    @Test
    public void foregroundTimeReachesTheFirstOnlineTimeLevel() throws Exception {
        // ActivityTracker is one per process: activities that earlier tests in this JVM left started
        // keep its count above zero, so this test starts from the background as an app does
        Field count = ActivityTracker.class.getDeclaredField("foregroundCount");
        count.setAccessible(true);
        count.setInt(ActivityTracker.getInstance(RuntimeEnvironment.getApplication()), 0);
        EventsTest.setParams("{}");
        StatisticModule sink = EventsTest.sink();

        // ActivityTracker drives ForegroundTracker, which ticks the OnlineTimeHelper that UserApp registered, when the first activity starts
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertFalse(sink.eventsNamed("app_foreground").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(sink.eventsNamed("app_run_level").isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        List<StatisticModule.Event> levels = sink.eventsNamed("app_run_level");
        assertFalse(levels.isEmpty());
        assertEquals(1, levels.get(0).params.get("level"));
        assertEquals(60, sink.eventsNamed("app_run").get(0).params.get("_duration"));
        // the old statistics path gets the level too
        assertEquals("time_level_1", sink.eventsNamed("af_level_achieved").get(0).params.get("label"));

        // going to the background settles the rest of the session; no new level below 5 minutes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        int runs = sink.eventsNamed("app_run").size();
        int levelCount = levels.size();
        controller.pause().stop();
        List<StatisticModule.Event> run = sink.eventsNamed("app_run");
        assertTrue(run.size() > runs);
        assertEquals(21, run.get(run.size() - 1).params.get("_duration"));
        assertFalse(sink.eventsNamed("app_background").isEmpty());
        assertEquals(levelCount, sink.eventsNamed("app_run_level").size());
    }
}
