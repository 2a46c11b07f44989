/*
 * Tests adapters in com.jh.adapters by driving them through host.AdHost's bid, request and show
 * helpers on stubbed SDK classes. StubAdNetwork.PRICES maps a slot key to the price the stub
 * reports. events records each adapter callback as a string, and assertSeen compares the whole
 * list in order. Each adapter is built from a fresh activity and config objects. plat(...) fills
 * in a platform record from a platform id and an id string, which is comma-separated where the
 * adapter needs two values. The tests cover bidding wins and losses, banners placed in a root
 * view, a delayed close after a reward, and privacy flags set from a stored age answer.
 */
package com.jh.adapters;

import static host.AdHost.bidResult;
import static host.AdHost.c2sBid;
import static host.AdHost.idle;
import static host.AdHost.plat;
import static host.AdHost.request;
import static host.AdHost.show;
import static host.AdHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.common.common.utils.SharedPreferencesUtil;
import com.maticoo.sdk.ad.video.RewardedVideoAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adsdk.StubAdNetwork;
import host.AdHost.Events;
import io.bidmachine.interstitial.InterstitialAd;
import io.bidmachine.interstitial.InterstitialRequest;
import net.pubnative.lite.sdk.HyBid;
import sg.bigo.ads.api.NativeAdLoader;

/** The adapters of com.jh.adapters driven as host.AdHost drives them, on the SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class JhAdaptersTest {
    private Activity act;
    private final Events events = new Events();

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void assertSeen(String... expected) {
        assertEquals(Arrays.asList(expected), events.seen);
    }

    @Test
    public void bidMachineC2SBidsItsAuctionPriceThenLoadsAndShows() {
        // Prices in PRICES are 1000 times the host's unit: 2500 here is reported as "bid 2.5".
        StubAdNetwork.PRICES.put("bm-1inter", 2500.0);
        BidMachineC2SInterstitialAdapter adapter = new BidMachineC2SInterstitialAdapter(act, new k0.e(), events,
                plat(new n0.F(), BidMachineC2SInterstitialAdapter.ADPLAT_C2S_ID, "bm-1"));
        c2sBid(adapter);
        // A winning result is passed on to the stub request, which records mediationWin.
        bidResult(adapter, true, 2.5);
        assertTrue(InterstitialRequest.last.mediationWin);
        assertTrue(request(adapter));
        assertTrue(adapter.isLoaded());
        // show displays the ad and then runs the given actions in order. After the close, isLoaded
        // turns false.
        show(adapter, () -> InterstitialAd.shown.click(), () -> InterstitialAd.shown.close());
        assertSeen("bid 2.5", "loaded 0.0", "shown", "click", "close");
        assertFalse(adapter.isLoaded());
    }

    private BigoNativeBannerAdapter bigo(FrameLayout root, String slot) {
        // The SDK is initialised and the looper idled before the adapter is built, so the adapter
        // sees a finished init.
        Yq_2.getInstance().initSDK(act, "bigo-app", null);
        idle();
        n0.Mc_2 plat = plat(new n0.Mc_2(), BigoNativeBannerAdapter.ADPLAT_C2S_ID, "bigo-app," + slot);
        // Bidding on makes the adapter need a price from the SDK; the unpriced test below shows
        // what happens without one.
        plat.bidding = true;
        return new BigoNativeBannerAdapter(root, act, new k0.Mc_2(), events, plat);
    }

    @Test
    public void bigoC2SBannerLoadsWithItsBidGoesIntoTheRootAndClosesOnFinish() {
        StubAdNetwork.PRICES.put("bigo-1", 1800.0);
        FrameLayout root = new FrameLayout(act);
        act.setContentView(root);
        BigoNativeBannerAdapter adapter = bigo(root, "bigo-1");
        assertTrue(request(adapter));
        assertTrue(adapter.isLoaded());
        // a loss is told to the SDK at the winner's price, back in the SDK's unit
        bidResult(adapter, false, 2.0);
        // The winner's 2.0 in the host's unit is told to the SDK as 2.0 × 1000 = 2000.0, just as
        // the price 1800 was reported as "loaded 1.8".
        assertEquals(2000.0, NativeAdLoader.last.getBid().lossPrice, 1e-9);
        show(adapter, () -> tap(root, "Open"));
        assertEquals(1, root.getChildCount());
        // finish removes the banner view that show placed in the root.
        adapter.finish();
        assertEquals(0, root.getChildCount());
        assertSeen("loaded 1.8", "shown", "click", "close");
    }

    @Test
    public void bigoBiddingWithoutAPriceFailsAndLeavesNothingLoaded() {
        // bigo-unpriced has no PRICES entry, so the bid has no price.
        BigoNativeBannerAdapter adapter = bigo(new FrameLayout(act), "bigo-unpriced");
        // request still returns true; the failure arrives as an event instead.
        assertTrue(request(adapter));
        assertSeen("failed bidding price null");
        assertFalse(adapter.isLoaded());
    }

    @Test
    public void maticooRewardedVideoRewardsThenClosesAfterItsDelay() {
        MaticooRewardedVideoAdapter adapter = new MaticooRewardedVideoAdapter(act, new k0.MHTD_2(), events,
                plat(new n0.WyyZI_2(), MaticooRewardedVideoAdapter.ADPLAT_ID, "mt-app,mt-jh"));
        assertTrue(request(adapter));
        show(adapter, () -> RewardedVideoAd.click("mt-jh"), () -> RewardedVideoAd.reward("mt-jh"),
                () -> RewardedVideoAd.close("mt-jh"));
        // The close is not recorded yet; it comes only after a delay.
        assertSeen("loaded 0.0", "video started", "click", "rewarded ", "video completed");
        // Advancing the main looper by 150 ms runs the delayed close, which becomes the sixth
        // event (index 5).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals("close", events.seen.get(5));
        assertFalse(adapter.isLoaded());
    }

    @Test
    public void hyBidInitSucceedsAndIsChildDirectedForAnUnder13Answer() {
        List<Object> answers = new ArrayList<>();
        // The init answer is delivered through this callback once the looper is idled.
        HyBidInitManager.getInstance().initSDK(act, "hb-token", new YdxQ_2.PS_2() {
            public void onInitSucceed(Object o) { answers.add("success"); }

            public void onInitFail(Object o) { answers.add("fail"); }
        });
        idle();
        assertEquals(Arrays.asList("success"), answers);
        // A stored answer of "2" turns COPPA on after updatePrivacyStates; "1" turns it off again.
        SharedPreferencesUtil.getInstance().setString("IS_AGE_ABOVE_13", "2");
        HyBidInitManager.getInstance().updatePrivacyStates();
        assertTrue(HyBid.isCoppaEnabled());
        SharedPreferencesUtil.getInstance().setString("IS_AGE_ABOVE_13", "1");
        HyBidInitManager.getInstance().updatePrivacyStates();
        assertFalse(HyBid.isCoppaEnabled());
    }
}
