// Stand-in for the ad-mediation layer's plat config (one ad network's slot in a zone): what the host hands an adapter.
package config;

public class AdPlatConfig {
    // plat id, e.g. 850 for InMobi C2S
    public int platId;
    // the network's ids as the adapter parses them, e.g. "appId,placementId"
    public String adIdVals = "";
    // configured price (USD), sent as the bid floor
    public double price;
    // the slot takes part in client-side bidding
    public boolean bidding;
}
