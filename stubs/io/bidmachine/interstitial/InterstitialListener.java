// Stand-in for the BidMachine SDK's interstitial ad listener.
package io.bidmachine.interstitial;

import io.bidmachine.utils.BMError;

/**
 * Stub InterstitialAd never fires onAdExpired, unlike BidMachine's.
 */
public interface InterstitialListener {
    void onAdLoaded(InterstitialAd ad);

    void onAdLoadFailed(InterstitialAd ad, BMError error);

    void onAdImpression(InterstitialAd ad);

    void onAdShowFailed(InterstitialAd ad, BMError error);

    void onAdExpired(InterstitialAd ad);

    void onAdClicked(InterstitialAd ad);

    void onAdClosed(InterstitialAd ad, boolean finished);
}
