// Stand-in for the ad-mediation layer's zone config under the name AdZoneParams (same as AdZoneConfig).
package zone;

public class AdZoneParams extends AdZoneConfig {
}
