/*
 * Tests adapters in com.synovan.adapters by driving them through host.AdHost on stubbed SDK
 * classes, and records every callback in events. S2S adapters first bid through bid(), which
 * records the bid and a win notice; request then loads the ad and show plays it with scripted
 * clicks, rewards and closes. StubAdNetwork.PRICES sets each slot's price and
 * StubAdNetwork.FAILING makes a slot's load fail. Beyond the happy paths, the tests check that
 * malformed id strings are refused, that SDK errors reach request failure, and that an answer
 * after the host's time-out is dropped. Loaded prices depend on the adapter: C2S and
 * per-impression prices are divided by 1000, while S2S bids keep the stub's value.
 */
package com.synovan.adapters;

import static host.AdHost.TIME_OUT;
import static host.AdHost.bid;
import static host.AdHost.idle;
import static host.AdHost.plat;
import static host.AdHost.request;
import static host.AdHost.show;
import static host.AdHost.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import com.five_corp.ad.FiveAdInterstitial;
import com.inmobi.ads.InMobiInterstitial;
import com.maticoo.sdk.ad.interstitial.InterstitialAd;
import com.maticoo.sdk.ad.video.RewardedVideoAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import adsdk.StubAdNetwork;
import bidding.BidRequest;
import config.AdParams;
import config.AdPlatBidConfig;
import config.AdPlatConfig;
import config.AdRequestParams;
import delegate.AdPlatDvw;
import delegate.AdPlatDvwBid;
import host.AdHost.Events;
import io.odeeo.sdk.AdUnit;
import zone.AdZoneConfig;
import zone.AdZoneParams;

/** The adapters of com.synovan.adapters driven as host.AdHost drives them, on the SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    private Activity act;
    private final Events events = new Events();

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void assertSeen(String... expected) {
        assertEquals(Arrays.asList(expected), events.seen);
    }

    // the bid and the win notice, then the rest
    private void assertBidWonThen(double price, String... rest) {
        // The first event must be the bid at this price. The second must be a win notice holding a
        // win URL with some id, the same price and USD. Everything after that is compared exactly.
        List<String> seen = events.seen;
        assertEquals("bid " + price, seen.get(0));
        assertTrue(seen.get(1), seen.get(1).matches("won https://bid\\.example/win\\?id=\\S+ " + price + " USD"));
        assertEquals(Arrays.asList(rest), seen.subList(2, seen.size()));
    }

    @Test
    public void inMobiC2SVideoLoadsWithItsBidAndRewards() {
        // 2500 is reported as "loaded 2.5" because this C2S price is divided by 1000.
        StubAdNetwork.PRICES.put("7001", 2500.0);
        AdParams plat = plat(new AdParams(), InMobiC2SVideoAdapter.ADPLAT_C2S_ID, "acc,7001");
        // The C2S platform id together with bidding=true makes the load use a bid price; without a
        // price the load fails, as sdkLoadErrorsReachRequestFail shows.
        plat.bidding = true;
        InMobiC2SVideoAdapter adapter = new InMobiC2SVideoAdapter(act, plat, events, new AdZoneParams());
        assertTrue(request(adapter));
        assertTrue(adapter.isLoaded());
        show(adapter, () -> InMobiInterstitial.shown.click(), () -> InMobiInterstitial.shown.reward("coins", 5),
                () -> InMobiInterstitial.shown.close());
        // For this adapter "video completed" comes before "rewarded ", the reverse of the Maticoo
        // video order below.
        assertSeen("loaded 2.5", "video started", "click", "video completed", "rewarded ", "close");
        assertFalse(adapter.isLoaded());
    }

    @Test
    public void lineInterstitialShowsClicksCloses() {
        LineInterstitialAdapter adapter = new LineInterstitialAdapter(act,
                plat(new AdPlatBidConfig(), LineInterstitialAdapter.ADPLAT_ID, "app,slot-1"), events, new AdPlatDvwBid());
        assertTrue(request(adapter));
        show(adapter, () -> FiveAdInterstitial.shown.click(), () -> FiveAdInterstitial.shown.close());
        assertSeen("loaded 0.0", "shown", "click", "close");
    }

    @Test
    public void maticooS2SInterstitialBidsWithItsFloorThenShows() {
        StubAdNetwork.PRICES.put("mt-inter", 1.5);
        AdPlatDvwBid zone = new AdPlatDvwBid();
        MaticooS2SInterstitialAdapter adapter = new MaticooS2SInterstitialAdapter(act,
                plat(new AdPlatBidConfig(), MaticooS2SInterstitialAdapter.ADPLAT_S2S_ID, "app,mt-inter"), events, zone);
        // The configured price becomes the request's bidFloor (1.2). Floor return stays on unless
        // the zone's s2s_return_floor_price is "0".
        adapter.adPlatConfig.price = 1.2;
        assertTrue(bid(adapter));
        BidRequest floor = adapter.preLoadBid();
        assertTrue(floor.s2sReturnFloorPrice);
        assertEquals(1.2, floor.bidFloor, 0);
        zone.customParams.put("s2s_return_floor_price", "0");
        assertFalse(adapter.preLoadBid().s2sReturnFloorPrice);

        assertTrue(request(adapter));
        show(adapter, () -> InterstitialAd.click("mt-inter"), () -> InterstitialAd.close("mt-inter"));
        // S2S bids keep the stub's price unchanged: 1.5 gives "bid 1.5".
        assertBidWonThen(1.5, "loaded 0.0", "shown", "click", "close");
    }

    @Test
    public void maticooS2SNativeBannerGoesIntoTheRootViewAndLeavesOnFinish() {
        StubAdNetwork.PRICES.put("mt-banner", 0.4);
        FrameLayout root = new FrameLayout(act);
        act.setContentView(root);
        MaticooS2SNativeBannerAdapter adapter = new MaticooS2SNativeBannerAdapter(root, act,
                plat(new AdRequestParams(), MaticooS2SNativeBannerAdapter.ADPLAT_S2S_ID, "app,mt-banner"), events, new AdZoneConfig());
        assertTrue(bid(adapter));
        assertTrue(request(adapter));
        assertTrue(adapter.isLoaded());
        show(adapter, () -> tap(root, "Open"));
        assertEquals(1, root.getChildCount());
        // No close is expected, since the banner only closes on finish.
        assertBidWonThen(0.4, "loaded 0.0", "shown", "click");
        adapter.finish();
        assertEquals(0, root.getChildCount());
    }

    @Test
    public void maticooS2SRewardedVideoRewardsThenCompletes() {
        StubAdNetwork.PRICES.put("mt-video", 3.0);
        MaticooS2SRewardedVideoAdapter adapter = new MaticooS2SRewardedVideoAdapter(act,
                plat(new AdParams(), MaticooS2SRewardedVideoAdapter.ADPLAT_S2S_ID, "app,mt-video"), events, new AdZoneParams());
        assertTrue(bid(adapter));
        assertTrue(request(adapter));
        show(adapter, () -> RewardedVideoAd.click("mt-video"), () -> RewardedVideoAd.reward("mt-video"),
                () -> RewardedVideoAd.close("mt-video"));
        assertBidWonThen(3.0, "loaded 0.0", "video started", "click", "rewarded ", "video completed", "close");
        assertFalse(adapter.isLoaded());
    }

    @Test
    public void odeeoAudioIconPricesPerImpressionAndPlacesTheIcon() {
        StubAdNetwork.PRICES.put("od-icon", 2.5);
        AdPlatDvw zone = new AdPlatDvw();
        // The value splits on "_" into percentages of the screen size in dp: 10 for x and -20 for
        // y.
        zone.customParams.put("audio_ads_position_parameter", "10_-20");
        OdeeoAudioIconAdapter adapter = new OdeeoAudioIconAdapter(act,
                plat(new AdPlatConfig(), OdeeoAudioIconAdapter.ADPLAT_ID, "app,od-icon"), events, zone);
        assertTrue(request(adapter));
        show(adapter, () -> AdUnit.shown.click(), () -> AdUnit.shown.close());
        // A price of 2.5 becomes 2.5 / 1000 = 0.0025 per impression.
        assertSeen("loaded 0.0025", "shown", "click", "close");
        DisplayMetrics dm = act.getResources().getDisplayMetrics();
        // The screen size in dp is rounded to an int, multiplied by the percentage and divided by
        // 100 in integer arithmetic. For example, 320 dp wide gives 32 and 470 dp high gives -94.
        assertEquals((int) (dm.widthPixels / dm.density + 0.5f) * 10 / 100, AdUnit.shown.xOffset);
        assertEquals((int) (dm.heightPixels / dm.density + 0.5f) * -20 / 100, AdUnit.shown.yOffset);
    }

    @Test
    public void maticooSdkAdapterInitialisesTheSdk() {
        MaticooSdkAdapter sdk = new MaticooSdkAdapter();
        assertArrayEquals(new int[]{642, 244}, sdk.getPLAT_IDS());
        // Init finishes only after the idle, and the shared manager then reports it.
        sdk.initAdsSdk(act.getApplication(), "mt-app");
        idle();
        assertTrue(MaticooSdkManager.getInstance().isInit());
    }

    @Test
    public void malformedAdIdValsAreRefused() {
        // An id string with one value is refused at handle, before any request starts.
        assertFalse(new InMobiC2SVideoAdapter(act, plat(new AdParams(), InMobiC2SVideoAdapter.ADPLAT_ID, "acc"),
                events, new AdZoneParams()).handle(TIME_OUT));
        assertFalse(new InMobiC2SVideoAdapter(act, plat(new AdParams(), InMobiC2SVideoAdapter.ADPLAT_ID, "acc,slot-7"),
                events, new AdZoneParams()).handle(TIME_OUT));
        // An empty first value is refused, as is an empty second value for the icon below.
        assertFalse(new LineInterstitialAdapter(act, plat(new AdPlatBidConfig(), LineInterstitialAdapter.ADPLAT_ID, ",slot"),
                events, new AdPlatDvwBid()).handle(TIME_OUT));
        assertFalse(new OdeeoAudioIconAdapter(act, plat(new AdPlatConfig(), OdeeoAudioIconAdapter.ADPLAT_ID, "app,"),
                events, new AdPlatDvw()).handle(TIME_OUT));
        MaticooS2SRewardedVideoAdapter video = new MaticooS2SRewardedVideoAdapter(act,
                plat(new AdParams(), MaticooS2SRewardedVideoAdapter.ADPLAT_S2S_ID, "app"), events, new AdZoneParams());
        // With only one value, no bid request can be built.
        assertNull(video.preLoadBid());
        // no bid result, no load
        assertFalse(video.handle(TIME_OUT));
        idle();
        assertSeen();
    }

    @Test
    public void sdkLoadErrorsReachRequestFail() {
        // The stub fails loads for these slots. mt-fail also has a price, so its bid succeeds and
        // the failure comes at load time.
        StubAdNetwork.FAILING.addAll(Arrays.asList("7002", "slot-fail", "mt-fail", "od-fail"));
        StubAdNetwork.PRICES.put("mt-fail", 1.0);
        MaticooS2SRewardedVideoAdapter video = new MaticooS2SRewardedVideoAdapter(act,
                plat(new AdParams(), MaticooS2SRewardedVideoAdapter.ADPLAT_S2S_ID, "app,mt-fail"), events, new AdZoneParams());
        bid(video);
        // The bid events are cleared so that only the failure events are compared below.
        events.seen.clear();
        request(video);
        InMobiC2SVideoAdapter inMobi = new InMobiC2SVideoAdapter(act,
                plat(new AdParams(), InMobiC2SVideoAdapter.ADPLAT_ID, "acc,7002"), events, new AdZoneParams());
        request(inMobi);
        // Bidding for slot 7003 with no PRICES entry gives "failed bidding price null".
        AdParams bidding = plat(new AdParams(), InMobiC2SVideoAdapter.ADPLAT_C2S_ID, "acc,7003");
        bidding.bidding = true;
        InMobiC2SVideoAdapter noPrice = new InMobiC2SVideoAdapter(act, bidding, events, new AdZoneParams());
        request(noPrice);
        LineInterstitialAdapter line = new LineInterstitialAdapter(act,
                plat(new AdPlatBidConfig(), LineInterstitialAdapter.ADPLAT_ID, "app,slot-fail"), events, new AdPlatDvwBid());
        request(line);
        OdeeoAudioIconAdapter icon = new OdeeoAudioIconAdapter(act,
                plat(new AdPlatConfig(), OdeeoAudioIconAdapter.ADPLAT_ID, "app,od-fail"), events, new AdPlatDvw());
        request(icon);
        // The events follow the request order: video, InMobi, the unpriced bid, Line, then the
        // icon.
        assertSeen("failed errcode: 204 errMsg: no fill for mt-fail", "failed No fill for placement 7002",
                "failed bidding price null", "failed NO_AD", "failed request error");
        assertFalse(inMobi.isLoaded() || noPrice.isLoaded() || line.isLoaded() || video.isLoaded() || icon.isLoaded());
    }

    @Test
    public void resultAfterTheHostsTimeOutIsDropped() {
        LineInterstitialAdapter line = new LineInterstitialAdapter(act,
                plat(new AdPlatBidConfig(), LineInterstitialAdapter.ADPLAT_ID, "app,slot-late"), events, new AdPlatDvwBid());
        OdeeoAudioIconAdapter icon = new OdeeoAudioIconAdapter(act,
                plat(new AdPlatConfig(), OdeeoAudioIconAdapter.ADPLAT_ID, "app,od-late"), events, new AdPlatDvw());
        // the host's time-out passes before the SDK answers
        assertTrue(line.handle(0));
        assertTrue(icon.handle(0));
        idle();
        assertSeen("failed time out", "failed time out");
        assertTrue(line.isTimeOut && icon.isTimeOut);
        assertFalse(line.isLoaded());
    }
}
