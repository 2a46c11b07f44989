// Stand-in for the BidMachine SDK's interstitial auction request (ad service not reachable here): request answers the placement's price on the main looper, or no fill for a placement told to fail; keeps the mediation outcome it was told.
package io.bidmachine.interstitial;

import android.content.Context;

import io.bidmachine.AdContentType;
import io.bidmachine.models.AuctionResult;
import io.bidmachine.utils.BMError;

import adsdk.StubAdNetwork;

public class InterstitialRequest {
    // the last request sent to the auction, for the run to read the outcome it was told
    public static InterstitialRequest last;
    private static int served;
    private String placementId;
    private AdRequestListener listener;
    AuctionResult result;
    boolean destroyed;
    // true won, false lost in the mediation, null not told
    public Boolean mediationWin;

    public interface AdRequestListener {
        void onRequestSuccess(InterstitialRequest request, AuctionResult auctionResult);

        void onRequestFailed(InterstitialRequest request, BMError error);

        void onRequestExpired(InterstitialRequest request);
    }

    public void request(Context context) {
        last = this;
        StubAdNetwork.post(() -> {
            if (destroyed) {
                return;
            }
            if (StubAdNetwork.FAILING.contains(placementId)) {
                listener.onRequestFailed(this, new BMError(103, "no fill for " + placementId));
                return;
            }
            result = new AuctionResult(StubAdNetwork.price(placementId), placementId + "-" + (++served));
            listener.onRequestSuccess(this, result);
        });
    }

    public void notifyMediationWin() {
        mediationWin = true;
    }

    public void notifyMediationLoss() {
        mediationWin = false;
    }

    public void destroy() {
        destroyed = true;
        result = null;
    }

    public static class Builder {
        private final InterstitialRequest request = new InterstitialRequest();

        public Builder setAdContentType(AdContentType type) {
            return this;
        }

        public Builder setPlacementId(String placementId) {
            request.placementId = placementId;
            return this;
        }

        public Builder setListener(AdRequestListener listener) {
            request.listener = listener;
            return this;
        }

        public InterstitialRequest build() {
            return request;
        }
    }
}
