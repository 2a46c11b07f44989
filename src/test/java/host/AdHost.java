/*
 * Drives ad adapters end to end under Robolectric; run from main through JUnitCore, it exits 0
 * only when both host runs pass. Each run builds GameAct, starts the SDK init managers with
 * printing callbacks and lets the main looper run. Then, for each adapter, it bids where the
 * adapter bids, requests, and shows with scripted user actions. Prices come from
 * StubAdNetwork.PRICES, which bid() reads by placement id, so a price has to be put in before the
 * bid or request that reads it. Each adapter gets its own Events, and idle() after each step
 * delivers what the SDKs posted to the main looper.
 */
package host;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.five_corp.ad.FiveAdInterstitial;
import com.common.common.utils.SharedPreferencesUtil;
import com.inmobi.ads.InMobiInterstitial;
import com.jh.adapters.BidMachineC2SInterstitialAdapter;
import com.jh.adapters.BigoNativeBannerAdapter;
import com.jh.adapters.HyBidInitManager;
import com.jh.adapters.MaticooRewardedVideoAdapter;
import com.jh.adapters.Sk_2;
import com.jh.adapters.Yq_2;
import com.jh.adapters.o1;
import com.maticoo.sdk.ad.interstitial.InterstitialAd;
import com.maticoo.sdk.ad.video.RewardedVideoAd;
import com.synovan.adapters.AdPlatAdapter;
import com.synovan.adapters.InMobiC2SVideoAdapter;
import com.synovan.adapters.InMobiSdkManager;
import com.synovan.adapters.LineInterstitialAdapter;
import com.synovan.adapters.LineSdkManager;
import com.synovan.adapters.MaticooNativeSdkManager;
import com.synovan.adapters.MaticooS2SInterstitialAdapter;
import com.synovan.adapters.MaticooS2SNativeBannerAdapter;
import com.synovan.adapters.MaticooS2SRewardedVideoAdapter;
import com.synovan.adapters.MaticooSdkAdapter;
import com.synovan.adapters.MaticooSdkManager;
import com.synovan.adapters.OdeeoAudioIconAdapter;
import com.synovan.adapters.OdeeoSdkManager;
import com.synovan.adapters.SdkInitManager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import adsdk.StubAdNetwork;
import bidding.BidRequest;
import config.AdParams;
import config.AdPlatBidConfig;
import config.AdPlatConfig;
import config.AdRequestParams;
import delegate.AdPlatDvw;
import delegate.AdPlatDvwBid;
import fashion.dress.up.game.stylist.designer.GameAct;
import io.bidmachine.interstitial.InterstitialRequest;
import io.odeeo.sdk.AdUnit;
import net.pubnative.lite.sdk.HyBid;
import sg.bigo.ads.api.NativeAdLoader;
import zone.AdZoneConfig;
import zone.AdZoneParams;

import static org.robolectric.Shadows.shadowOf;

/**
 * The ad host: does the ad-mediation layer's part for the adapters of com.synovan.adapters under
 * Robolectric (not a test). Opens the game screen, initialises the SDKs through MaticooSdkAdapter and
 * the init managers, then builds each adapter with a plat config and a printing callback, bids for the
 * server-to-server ones, requests, shows when loaded, plays the user's click / reward / close through
 * the SDK stand-in, and prints every callback that came back.
 */
@RunWith(RobolectricTestRunner.class)
public class AdHost {
    /**
     * The time-out handed to adapter.handle on every request.
     */
    public static final long TIME_OUT = 10_000;

    /**
     * Runs this class's tests, prints each failure's trace, and exits 1 if any failed.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AdHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("AD HOST FAILED: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The callback the host hands each adapter (k0.PS_2 is AdPlatCallback's obfuscated name): prints each event and keeps it. */
    public static class Events implements k0.PS_2 {
        /**
         * Every callback in arrival order, as the labels that add builds.
         */
        public final List<String> seen = new ArrayList<>();

        private void add(AdPlatAdapter adapter, String event) {
            seen.add(event);
            System.out.println("AD CALLBACK " + adapter.getClass().getSimpleName() + ": " + event);
        }

        public void onRequestAdSuccess(AdPlatAdapter a, double price) { add(a, "loaded " + price); }

        public void onRequestAdFail(AdPlatAdapter a, String reason) { add(a, "failed " + reason); }

        public void onShowAd(AdPlatAdapter a) { add(a, "shown"); }

        public void onShowAdError(AdPlatAdapter a, int code, String msg) { add(a, "show error " + code + " " + msg); }

        public void onClickAd(AdPlatAdapter a) { add(a, "click"); }

        public void onCloseAd(AdPlatAdapter a) { add(a, "close"); }

        public void onVideoStarted(AdPlatAdapter a) { add(a, "video started"); }

        public void onVideoCompleted(AdPlatAdapter a) { add(a, "video completed"); }

        public void onVideoRewarded(AdPlatAdapter a, String reward) { add(a, "rewarded " + reward); }

        public void onBidPrice(AdPlatAdapter a, double price) { add(a, "bid " + price); }

        /**
         * A win prints the win URL, a loss the loss URL, each followed by the price and currency.
         */
        public void onDisplayWinner(AdPlatAdapter a, boolean win, String nurl, String lurl, double price, String cur) {
            add(a, (win ? "won " + nurl : "lost " + lurl) + " " + price + " " + cur);
        }
    }

    /**
     * Sets the two fields the adapters read from a plat config and returns the same object, so the
     * config can be built inline in a constructor call. adIdVals is passed as given; run uses an
     * empty string to reach the refusal.
     */
    public static <T extends AdPlatConfig> T plat(T config, int platId, String adIdVals) {
        config.platId = platId;
        config.adIdVals = adIdVals;
        return config;
    }

    /**
     * The same pattern for a zone config: code and type, returning the config itself.
     */
    public static <T extends AdZoneConfig> T zone(T config, String adzCode, String adzType) {
        config.adzCode = adzCode;
        config.adzType = adzType;
        return config;
    }

    /**
     * Runs the tasks due on the main looper now, without advancing its clock.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Server-to-server bid: the adapter's bid request goes to the host's auction, where the network
     * bids its price for the placement (no bid under a sent floor); the result and the win notice go
     * back to the adapter. The first preLoadBid only starts the SDK's init.
     */
    public static boolean bid(AdPlatAdapter adapter) {
        BidRequest request = adapter.preLoadBid();
        // A null request means the first call only began the SDK's init. The looper runs once and
        // the bid is asked for again; a second null ends in no bid.
        if (request == null) {
            idle();
            request = adapter.preLoadBid();
        }
        double price = request == null ? 0 : StubAdNetwork.price(request.placementId);
        // No bid when there is no request, when the placement has no positive price, or when the
        // adapter wants its floor respected and the price is under it. For example, 0.4 against a
        // floor of 1.0 is dropped with s2sReturnFloorPrice set and goes through without it.
        if (request == null || price <= 0 || (request.s2sReturnFloorPrice && price < request.bidFloor)) {
            System.out.println("AD HOST " + adapter.getClass().getSimpleName() + ": no bid");
            return false;
        }
        // nameUUIDFromBytes makes the bid id a fixed function of the token's bytes, so the same
        // token always gives the same id.
        String bidId = UUID.nameUUIDFromBytes(request.token.getBytes()).toString();
        // The adapter first gets the result (id, price, win and loss notice URLs) and is then told
        // it won at that price in USD.
        adapter.onBidResult(new bid.BidResult(bidId, price,
                "https://bid.example/win?id=" + bidId, "https://bid.example/loss?id=" + bidId));
        adapter.receiveBidResult(true, price, "USD", new HashMap<>());
        return true;
    }

    /**
     * Client-side bid: the adapter's own SDK auction answers its price through notifyBidPrice (the
     * first preLoadBid only starts the SDK's init); then the host tells it won or lost at a price.
     */
    public static void c2sBid(AdPlatAdapter adapter) {
        // No price comes back here; the adapter's own auction reports it to its Events through
        // onBidPrice once the final idle has run.
        if (adapter.preLoadBid() == null) {
            idle();
            adapter.preLoadBid();
        }
        idle();
    }

    public static void bidResult(AdPlatAdapter adapter, boolean win, double price) {
        System.out.println("AD HOST " + adapter.getClass().getSimpleName() + ": bid " + (win ? "won" : "lost to") + " " + price);
        // An empty currency, unlike the USD that bid() passes.
        adapter.receiveBidResult(win, price, "", new HashMap<>());
    }

    /** Requests with the host's time-out and runs the main looper; prints a refusal. */
    public static boolean request(AdPlatAdapter adapter) {
        System.out.println("AD HOST " + adapter.getClass().getSimpleName() + ": request " + adapter.adPlatConfig.adIdVals);
        // handle returns false when the adapter refuses to start, as with the empty adIdVals in
        // run's last request. The looper still runs afterwards, so any queued callbacks print.
        boolean started = adapter.handle(TIME_OUT);
        if (!started) {
            System.out.println("AD HOST " + adapter.getClass().getSimpleName() + ": request refused (adIdVals \""
                    + adapter.adPlatConfig.adIdVals + "\")");
        }
        idle();
        return started;
    }

    /** Shows when loaded; then the user's actions, each followed by the main looper. */
    public static void show(AdPlatAdapter adapter, Runnable... user) {
        // Nothing is shown and no action runs unless the adapter reports it is loaded.
        if (!adapter.isLoaded()) {
            System.out.println("AD HOST " + adapter.getClass().getSimpleName() + ": not loaded, not shown");
            return;
        }
        System.out.println("AD HOST " + adapter.getClass().getSimpleName() + ": loaded, show");
        adapter.startShowAd();
        idle();
        // Each action is followed by its own idle, so the callbacks it causes print before the
        // next action starts.
        for (Runnable action : user) {
            action.run();
            idle();
        }
    }

    /** The user taps the view showing text (a native ad's call to action). */
    public static void tap(ViewGroup root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first matching view; get(0) throws if no view shows the text.
        found.get(0).performClick();
    }

    private static SdkInitManager.SdkInitCallback printInit(String sdk) {
        return new SdkInitManager.SdkInitCallback() {
            public void onInitSucceed(Object result) { System.out.println("SDK INIT " + sdk + ": success " + result); }

            public void onInitFail(Object result) { System.out.println("SDK INIT " + sdk + ": fail " + result); }
        };
    }

    @Test
    public void run() {
        // GameAct supplies a real activity, its application and its content view for the adapters.
        Activity game = Robolectric.buildActivity(GameAct.class).setup().get();
        System.out.println("SCREEN SHOWN: " + game.getClass().getSimpleName());
        MaticooSdkAdapter maticoo = new MaticooSdkAdapter();
        // Maticoo starts through its SDK adapter and the other SDKs through their managers, each
        // reporting through printInit.
        maticoo.initAdsSdk(game.getApplication(), "maticoo-app");
        InMobiSdkManager.getInstance().initSDK(game, "inmobi-account", printInit("InMobi"));
        LineSdkManager.getInstance().initSDK(game, "line-app", printInit("Five"));
        OdeeoSdkManager.getInstance().initSDK(game, "odeeo-app", printInit("Odeeo"));
        MaticooNativeSdkManager.getInstance().initSDK(game, "maticoo-app", printInit("Maticoo native"));
        // One idle delivers the init callbacks before any bid or request.
        idle();
        System.out.println("SDK INIT Maticoo (MaticooSdkAdapter " + Arrays.toString(maticoo.getPLAT_IDS()) + "): "
                + MaticooSdkManager.getInstance().isInit());
        maticoo.updatePrivacyStates();
        // A price for each placement the adapters below ask about, put in before any bid or
        // request reads it.
        StubAdNetwork.PRICES.put("5001", 2500.0);
        StubAdNetwork.PRICES.put("mt-inter", 1.2);
        StubAdNetwork.PRICES.put("mt-banner", 0.4);
        StubAdNetwork.PRICES.put("mt-video", 3.0);
        StubAdNetwork.PRICES.put("od-icon", 2.5);

        AdParams inMobiPlat = plat(new AdParams(), InMobiC2SVideoAdapter.ADPLAT_C2S_ID, "inmobi-account,5001");
        // InMobi is requested with bidding set on its plat config, but without a call to bid or
        // c2sBid.
        inMobiPlat.bidding = true;
        InMobiC2SVideoAdapter inMobi = new InMobiC2SVideoAdapter(game, inMobiPlat, new Events(),
                zone(new AdZoneParams(), "video_1", "video"));
        request(inMobi);
        // The actions go through the interstitial the SDK showed last: a click, a reward of 1
        // coins, then close.
        show(inMobi, () -> InMobiInterstitial.shown.click(), () -> InMobiInterstitial.shown.reward("coins", 1),
                () -> InMobiInterstitial.shown.close());

        LineInterstitialAdapter line = new LineInterstitialAdapter(game, plat(new AdPlatBidConfig(),
                LineInterstitialAdapter.ADPLAT_ID, "line-app,slot-1"), new Events(), zone(new AdPlatDvwBid(), "inter_1", "inter"));
        request(line);
        show(line, () -> FiveAdInterstitial.shown.click(), () -> FiveAdInterstitial.shown.close());

        MaticooS2SInterstitialAdapter inter = new MaticooS2SInterstitialAdapter(game, plat(new AdPlatBidConfig(),
                MaticooS2SInterstitialAdapter.ADPLAT_S2S_ID, "maticoo-app,mt-inter"), new Events(), zone(new AdPlatDvwBid(), "inter_2", "inter"));
        // Server-to-server adapters bid before they request, so the request follows a won auction.
        bid(inter);
        request(inter);
        show(inter, () -> InterstitialAd.click("mt-inter"), () -> InterstitialAd.close("mt-inter"));

        // The banner goes under the activity's content view; the child counts printed before and
        // after finish show whether finish removes it.
        ViewGroup root = game.findViewById(android.R.id.content);
        MaticooS2SNativeBannerAdapter banner = new MaticooS2SNativeBannerAdapter(root, game, plat(new AdRequestParams(),
                MaticooS2SNativeBannerAdapter.ADPLAT_S2S_ID, "maticoo-app,mt-banner"), new Events(), zone(new zone.AdZoneConfig(), "banner_1", "banner"));
        bid(banner);
        request(banner);
        show(banner, () -> tap(root, "Open"));
        System.out.println("AD HOST views in the game screen with the banner: " + root.getChildCount());
        banner.finish();
        System.out.println("AD HOST views in the game screen after finish: " + root.getChildCount());

        MaticooS2SRewardedVideoAdapter video = new MaticooS2SRewardedVideoAdapter(game, plat(new AdParams(),
                MaticooS2SRewardedVideoAdapter.ADPLAT_S2S_ID, "maticoo-app,mt-video"), new Events(), zone(new AdZoneParams(), "video_2", "video"));
        bid(video);
        request(video);
        show(video, () -> RewardedVideoAd.reward("mt-video"), () -> RewardedVideoAd.close("mt-video"));

        AdPlatDvw iconZone = zone(new AdPlatDvw(), "icon_1", "icon");
        // The position parameter reaches the icon adapter through the zone's custom params, as a
        // string.
        iconZone.customParams.put("audio_ads_position_parameter", "10_-20");
        OdeeoAudioIconAdapter icon = new OdeeoAudioIconAdapter(game, plat(new AdPlatConfig(),
                OdeeoAudioIconAdapter.ADPLAT_ID, "odeeo-app,od-icon"), new Events(), iconZone);
        request(icon);
        show(icon, () -> AdUnit.shown.click(), () -> AdUnit.shown.close());

        // An empty adIdVals exercises the refusal path in request.
        LineInterstitialAdapter noId = new LineInterstitialAdapter(game, plat(new AdPlatBidConfig(),
                LineInterstitialAdapter.ADPLAT_ID, ""), new Events(), zone(new AdPlatDvwBid(), "inter_3", "inter"));
        request(noId);
    }

    /** The adapters of com.jh.adapters: the same host types under their obfuscated names. */
    @Test
    public void runJh() {
        // The same flow for the second adapter family, whose constructors take the zone before the
        // callback and the plat config, the reverse of run's order.
        Activity game = Robolectric.buildActivity(GameAct.class).setup().get();
        HyBidInitManager hyBid = HyBidInitManager.getInstance();
        hyBid.initSDK(game, "hybid-token", printInit("HyBid"));
        Sk_2.getInstance().initSDK(game, "bm-source", printInit("BidMachine"));
        Yq_2.getInstance().initSDK(game, "bigo-app", printInit("Bigo"));
        o1.getInstance().initSDK(game, "maticoo-app", printInit("Maticoo"));
        idle();
        // updatePrivacyStates runs before and after the stored age answer, and the COPPA flag
        // HyBid reports is printed after each, so the effect of the answer shows in the output.
        hyBid.updatePrivacyStates();
        System.out.println("SDK HyBid child-directed, age not answered: " + HyBid.isCoppaEnabled());
        // the age dialog's answer "below 13", as AgeDialogProvider stores it
        SharedPreferencesUtil.getInstance().setString("IS_AGE_ABOVE_13", "2");
        hyBid.updatePrivacyStates();
        System.out.println("SDK HyBid child-directed, below 13: " + HyBid.isCoppaEnabled());
        StubAdNetwork.PRICES.put("bm-sourceinter", 2500.0);
        StubAdNetwork.PRICES.put("bm-lowinter", 500.0);
        StubAdNetwork.PRICES.put("bigo-slot", 1800.0);

        BidMachineC2SInterstitialAdapter bm = new BidMachineC2SInterstitialAdapter(game, zone(new k0.e(), "inter_4", "inter"),
                new Events(), plat(new n0.F(), BidMachineC2SInterstitialAdapter.ADPLAT_C2S_ID, "bm-source"));
        BidMachineC2SInterstitialAdapter bmLow = new BidMachineC2SInterstitialAdapter(game, zone(new k0.e(), "inter_4", "inter"),
                new Events(), plat(new n0.F(), BidMachineC2SInterstitialAdapter.ADPLAT_C2S_ID, "bm-low"));
        // bm is told it won at 2.5 and bmLow that it lost at 2.5. The print then reads, from the
        // last interstitial request, whether the loss reached the SDK.
        c2sBid(bm);
        bidResult(bm, true, 2.5);
        c2sBid(bmLow);
        bidResult(bmLow, false, 2.5);
        System.out.println("AD HOST BidMachine auction told it lost: " + !InterstitialRequest.last.mediationWin);
        // Only the winner is requested and shown.
        request(bm);
        show(bm, () -> io.bidmachine.interstitial.InterstitialAd.shown.click(),
                () -> io.bidmachine.interstitial.InterstitialAd.shown.close());

        ViewGroup root = game.findViewById(android.R.id.content);
        n0.Mc_2 bigoPlat = plat(new n0.Mc_2(), BigoNativeBannerAdapter.ADPLAT_C2S_ID, "bigo-app,bigo-slot");
        // Bigo requests first and gets its bid result after loading, the reverse of the
        // server-to-server order in run.
        bigoPlat.bidding = true;
        BigoNativeBannerAdapter bigo = new BigoNativeBannerAdapter(root, game, zone(new k0.Mc_2(), "banner_2", "banner"), new Events(), bigoPlat);
        request(bigo);
        bidResult(bigo, true, 1.8);
        System.out.println("AD HOST Bigo bid told it won: " + NativeAdLoader.last.getBid().win);
        show(bigo, () -> tap(root, "Open"));
        bigo.finish();
        // The same adapter is pointed at a slot with no entry in PRICES and requested again, to
        // show whether it loads without a bid price.
        bigoPlat.adIdVals = "bigo-app,bigo-unpriced";
        request(bigo);
        System.out.println("AD HOST Bigo without a bid price loaded: " + bigo.isLoaded());

        MaticooRewardedVideoAdapter video = new MaticooRewardedVideoAdapter(game, zone(new k0.MHTD_2(), "video_3", "video"),
                new Events(), plat(new n0.WyyZI_2(), MaticooRewardedVideoAdapter.ADPLAT_ID, "maticoo-app,mt-video-jh"));
        request(video);
        // The last action advances the main looper 150 ms, so callbacks posted with a delay after
        // close also arrive.
        show(video, () -> RewardedVideoAd.click("mt-video-jh"), () -> RewardedVideoAd.reward("mt-video-jh"),
                () -> RewardedVideoAd.close("mt-video-jh"), () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150)));
    }
}
