// Stand-in for the ad-mediation layer's zone config (one ad position of the game): what the host hands an adapter.
package zone;

import java.util.HashMap;
import java.util.Map;

public class AdZoneConfig {
    public String adzCode = "";
    // e.g. "inter", "video", "banner", "icon"
    public String adzType = "";
    // the zone's custom parameters, e.g. s2s_return_floor_price, audio_ads_position_parameter
    public Map<String, String> customParams = new HashMap<>();
}
