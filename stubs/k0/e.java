// Stand-in for the ad-mediation layer's zone config under its obfuscated name k0.e (same as zone.AdZoneConfig).
package k0;

public class e extends zone.AdZoneConfig {
}
