// Stand-in for the ad-mediation layer's zone config under the name AdPlatDvw (same as zone.AdZoneConfig).
package delegate;

public class AdPlatDvw extends zone.AdZoneConfig {
}
