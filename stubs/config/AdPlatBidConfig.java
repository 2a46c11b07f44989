// Stand-in for the ad-mediation layer's plat config under the name AdPlatBidConfig (same as AdPlatConfig).
package config;

public class AdPlatBidConfig extends AdPlatConfig {
}
