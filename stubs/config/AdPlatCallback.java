// Stand-in for the ad-mediation layer's adapter callback: what an adapter reports back to its host.
package config;

import com.synovan.adapters.AdPlatAdapter;

public interface AdPlatCallback {
    void onRequestAdSuccess(AdPlatAdapter adapter, double price);

    void onRequestAdFail(AdPlatAdapter adapter, String reason);

    void onShowAd(AdPlatAdapter adapter);

    void onShowAdError(AdPlatAdapter adapter, int code, String msg);

    void onClickAd(AdPlatAdapter adapter);

    void onCloseAd(AdPlatAdapter adapter);

    void onVideoStarted(AdPlatAdapter adapter);

    void onVideoCompleted(AdPlatAdapter adapter);

    void onVideoRewarded(AdPlatAdapter adapter, String reward);

    void onBidPrice(AdPlatAdapter adapter, double price);

    void onDisplayWinner(AdPlatAdapter adapter, boolean isWin, String nurl, String lurl, double price, String currency);
}
