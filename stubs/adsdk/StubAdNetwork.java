// Shared by the ad SDK stand-ins (InMobi, Five, Maticoo, Odeeo, BidMachine, Bigo, HyBid), which stand in for ad services not reachable here: the placements a run told to fail, the prices it set, delivery on the main looper.
package adsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class StubAdNetwork {
    // placement ids whose loads answer the SDK's no-fill error
    public static final Set<String> FAILING = ConcurrentHashMap.newKeySet();
    // placement id -> the price (bid or eCPM) the network reports for its ads
    public static final Map<String, Double> PRICES = new ConcurrentHashMap<>();

    public static double price(String placement) {
        Double price = PRICES.get(placement);
        return price == null ? 0 : price;
    }

    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
