// Stand-in for the ad-mediation layer's plat config under the name AdRequestParams (same as AdPlatConfig).
package config;

public class AdRequestParams extends AdPlatConfig {
}
