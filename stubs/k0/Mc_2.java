// Stand-in for the ad-mediation layer's banner zone config under its obfuscated name (zone.AdZoneConfig plus the banner type).
package k0;

public class Mc_2 extends zone.AdZoneConfig {
    // the zone's banner style, handed to the native banner view
    public int bannerType;
}
