// Stand-in for the ad-mediation layer's adapter callback under its obfuscated name (same as config.AdPlatCallback).
package k0;

public interface PS_2 extends config.AdPlatCallback {
}
