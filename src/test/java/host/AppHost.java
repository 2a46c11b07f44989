package host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app under Robolectric as its host (not a test). Stub servers up on 127.0.0.1,
 * StartAct launched through the manifest's launcher intent with the manifest's Application, the main
 * looper run until GameAct shows. Prints each screen that showed and the Android log lines the app writes
 * at its own log level (ComLogger's only with its debug logging on), and writes a PNG of each screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("START FAILED: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        StubHosts.start();
        // the Application's first config fetch ran before the hosts were mapped: let its 5 s retry run
        long configDeadline = System.currentTimeMillis() + 20_000;
        while (!config.ConfigParams.getCache().getHasLoadedOnlineConfigAtLaunch()
                && System.currentTimeMillis() < configDeadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Thread.sleep(50);
        }
        System.out.println("ONLINE CONFIG LOADED: " + config.ConfigParams.getCache().getHasLoadedOnlineConfigAtLaunch());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = show(launch);
        long deadline = System.currentTimeMillis() + 30_000;
        while (!screen.getClass().getSimpleName().equals("GameAct")) {
            if (System.currentTimeMillis() > deadline) {
                throw new IllegalStateException("GameAct did not show within 30 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                screen = show(next);
            } else {
                Thread.sleep(50);
            }
        }
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        StubHosts.stop();
    }

    private Activity show(Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        System.out.println("SCREEN SHOWN: " + cls.getSimpleName());
        shadowOf(Looper.getMainLooper()).idle();
        snapshot(activity);
        return activity;
    }

    private static int shots;

    private void snapshot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = 480;
        int h = 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, (++shots) + "_" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREEN PNG: " + file.getPath());
    }
}
