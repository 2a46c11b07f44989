// Stand-in for the Bigo Ads SDK's error.
package sg.bigo.ads.api;

public class AdError extends adsdk.StubAdError {
    public AdError(int code, String message) {
        super(code, message);
    }
}
