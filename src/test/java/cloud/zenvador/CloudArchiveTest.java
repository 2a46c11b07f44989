/*
 * Runs CloudArchive's save, read and delete calls against a local CloudSaveServer and checks the
 * text of each callback. Both the API origin and the CDN origin are mapped to that server.
 * Callbacks arrive on the main looper, so await idles it until a thread-safe list gets an answer,
 * then takes the oldest. The last step unmaps the API origin to check the failure answer.
 */
package cloud.zenvador;

import android.os.Looper;

import com.android.volley.VolleySingleton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.CloudSaveServer;
import userapp.UserAppHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CloudArchiveTest {
    /**
     * These origins are never reached as written; setUp maps both to the local server and tearDown
     * unmaps them.
     */
    private static final String API = "https://api.cloudsave.example:8637";
    private static final String CDN = "https://cdn.cloudsave.example";

    private CloudSaveServer server;

    @Before
    public void setUp() throws Exception {
        server = CloudSaveServer.start(0);
        VolleySingleton.mapHost(API, server.getOrigin());
        VolleySingleton.mapHost(CDN, server.getOrigin());
    }

    @After
    public void tearDown() {
        VolleySingleton.mapHost(API, null);
        VolleySingleton.mapHost(CDN, null);
        server.stop();
    }

    // each answer as "code msg key" (+ " content" for reads)
    private static String await(List<String> answers) throws InterruptedException {
        // Fails the test after ten seconds without an answer; the 5 ms sleep gives the network
        // threads time to deliver.
        long end = System.currentTimeMillis() + 10000;
        while (answers.isEmpty()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("no answer within 10 s");
            }
            Thread.sleep(5);
        }
        // Takes the oldest answer off the list, so one list serves several calls in order.
        return answers.remove(0);
    }

    private static String get(String key) throws InterruptedException {
        List<String> answers = new CopyOnWriteArrayList<>();
        // Joins code, message, key and content with spaces, so an empty content leaves a trailing
        // space.
        CloudArchive.getGameSaveInfo(key, (code, msg, k, content) -> answers.add(code + " " + msg + " " + k + " " + content));
        return await(answers);
    }

    @Test
    public void archiveSavedReadBackThroughTheCdnAndDeleted() throws Exception {
        List<String> answers = new CopyOnWriteArrayList<>();
        CloudArchive.saveGameInfo("slot1", "{\"level\":3}", (code, msg, key) -> answers.add(code + " " + msg + " " + key));
        assertEquals("1 upload cloud archive success slot1", await(answers));

        // the content's key is hidden (blank) and the app key is put under the same blank key after it,
        // so the archive the server keeps is the app key
        assertEquals("1 get cloud archive success slot1 " + UserAppHelper.getUmengAppKey(), get("slot1"));
        // A key never saved reads back as success with empty data, not as a failure.
        assertEquals("1 get cloud archive success,data empty slot2 ", get("slot2"));

        CloudArchive.deleteGameInfo("slot1", (code, msg, key) -> answers.add(code + " " + msg + " " + key));
        assertEquals("1 delete cloud archive success slot1", await(answers));
        assertEquals("1 get cloud archive success,data empty slot1 ", get("slot1"));

        // With the API origin unmapped the read no longer reaches the local server and answers
        // code 0 with the server interface failure message.
        VolleySingleton.mapHost(API, null);
        assertEquals("0 get cloud archive fail, reason：server interface fail slot1 ", get("slot1"));
    }
}
