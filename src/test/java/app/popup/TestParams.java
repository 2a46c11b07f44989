package app.popup;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import config.ConfigParams;

/**
 * Sets the online params a test needs in the app's online-config cache, as a server reply would.
 */
public class TestParams {
    public static void set(String json) {
        JsonObject params = JsonParser.parseString(json).getAsJsonObject();
        ConfigParams.getCache().saveNewDataToCache(RuntimeEnvironment.getApplication(), params, null);
    }
}
