// Stand-in for the ad-mediation layer's plat config under its obfuscated name n0.F (same as config.AdPlatConfig).
package n0;

public class F extends config.AdPlatConfig {
}
