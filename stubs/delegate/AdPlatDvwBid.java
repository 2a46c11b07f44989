// Stand-in for the ad-mediation layer's zone config under the name AdPlatDvwBid (same as zone.AdZoneConfig).
package delegate;

public class AdPlatDvwBid extends zone.AdZoneConfig {
}
