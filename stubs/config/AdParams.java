// Stand-in for the ad-mediation layer's plat config under the name AdParams (same as AdPlatConfig).
package config;

public class AdParams extends AdPlatConfig {
}
