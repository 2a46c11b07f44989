package app.popup;

import com.common.modules.statistic.StatisticModule;
import com.common.route.statistic.StatisticProvider;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import config.ConfigParams;
import provider.ProviderRegistry;

/**
 * Sets the online params a test needs in the app's online-config cache, as a server reply would, and reads
 * the events the statistics stand-in received.
 */
public class TestParams {
    public static void setParams(String json) {
        ConfigParams.getCache().saveNewDataToCache(RuntimeEnvironment.getApplication(),
                JsonParser.parseString(json).getAsJsonObject(), null);
        sink().events.clear();
    }

    // the value of paramKey in each event named eventName, in order
    public static List<Object> events(String eventName, String paramKey) {
        List<Object> values = new ArrayList<>();
        for (StatisticModule.Event event : sink().eventsNamed(eventName)) {
            values.add(event.params.get(paramKey));
        }
        return values;
    }

    private static StatisticModule sink() {
        return (StatisticModule) ProviderRegistry.getInstance().getSingleProvider(StatisticProvider.class);
    }
}
