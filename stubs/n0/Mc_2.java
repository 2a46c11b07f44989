// Stand-in for the ad-mediation layer's plat config under its obfuscated name n0.Mc_2 (same as config.AdPlatConfig).
package n0;

public class Mc_2 extends config.AdPlatConfig {
}
