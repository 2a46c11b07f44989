/*
 * Turns a server JSON response into an IgniteVersion holding the "igniteVersion" string and a flag
 * set when any entry in "features" has type GET_PROPERTY, matched without regard to case. A
 * missing "data", version or feature list leaves the defaults "" and false. Any exception is
 * logged, and the values read up to that point are returned.
 */
package app.ignite;

import app.channel.ComLogger;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class IgniteVersionParser {

    public static IgniteVersion parse(JSONObject json) {
        String currentVersion = "";
        boolean supportSDKMeta = false;
        try {
            if (json.has("data")) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    currentVersion = data.optString("igniteVersion", "");
                    if (data.has("features")) {
                        JSONArray features = data.optJSONArray("features");
                        if (features != null) {
                            // The scan runs from the last entry to the first and stops at the
                            // first match. Order does not change the outcome: for example,
                            // features [{"type":"x"},{"type":"get_property"}] yields true.
                            for (int i = features.length() - 1; i >= 0; i--) {
                                JSONObject feature = features.optJSONObject(i);
                                if (feature.has("type") && "GET_PROPERTY".equalsIgnoreCase(feature.optString("type", ""))) {
                                    supportSDKMeta = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            ComLogger.log("IgniteVersionParser: exception on parse: %s", e.getMessage());
        }
        return new IgniteVersion(supportSDKMeta, currentVersion);
    }
}
