// Stand-in for the ad-mediation layer's zone config under its obfuscated name k0.MHTD_2 (same as zone.AdZoneConfig).
package k0;

public class MHTD_2 extends zone.AdZoneConfig {
}
