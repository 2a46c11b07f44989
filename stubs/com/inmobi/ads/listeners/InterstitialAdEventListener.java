// Stand-in for InMobi's interstitial event listener.
package com.inmobi.ads.listeners;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;

import java.util.Map;

/**
 * An interface here, so implementers must define every callback; InMobi's abstract class gives
 * empty defaults.
 */
public interface InterstitialAdEventListener {
    void onAdFetchSuccessful(InMobiInterstitial ad, AdMetaInfo info);

    void onAdFetchFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);

    void onAdLoadSucceeded(InMobiInterstitial ad, AdMetaInfo info);

    void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);

    void onAdWillDisplay(InMobiInterstitial ad);

    void onAdDisplayed(InMobiInterstitial ad, AdMetaInfo info);

    void onAdDisplayFailed(InMobiInterstitial ad);

    void onAdClicked(InMobiInterstitial ad, Map<Object, Object> info);

    void onRewardsUnlocked(InMobiInterstitial ad, Map<Object, Object> rewards);

    void onUserLeftApplication(InMobiInterstitial ad);

    void onAdDismissed(InMobiInterstitial ad);
}
