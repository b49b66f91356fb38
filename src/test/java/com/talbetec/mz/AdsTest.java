/*
 * Tests the app's ad flow end to end under Robolectric. Each test boots the game through AppRun
 * and calls native handlers by name with callFromGame. It steers ATStandIn's switches to fail a
 * load or play, skip a reward or click, and moves the main looper's clock forward. It then checks
 * the messages sent back to the game and the reports kept by SNADS. ready() is the shared setup
 * that most tests start from, and count, shows and ecpm turn the recorded traffic into exact
 * values to assert on.
 */
package com.talbetec.mz;

import static com.talbetec.mz.AppRun.game;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.anythink.core.api.ATStandIn;
import com.anythink.nativead.api.ATNativeAdView;
import com.sntech.ads.SNADS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

// The app's own classes are instrumented so that their clock is Robolectric's.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.talbetec.mz")
public class AdsTest {
    /**
     * Reward placement id; it keys ATStandIn.localExtras and appears inside the reported strings
     * and the videoComplete payload.
     */
    private static final String REWARD = "10001_reward_1";

    /**
     * Moves the main looper's clock forward and runs every task that falls due on the way. This is
     * how the ten-second retries and the hide cooldowns are reached without real waiting.
     */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // The game hands over its ad ids, then loads the reward video, which starts the first-load chain.
    static MainActivity ready() {
        MainActivity main = AppRun.startGame();
        game().callFromGame("expressAdLoad", "1");
        game().callFromGame("createInterstitialAd", "1");
        game().callFromGame("createBannerAd", "b;1");
        game().callFromGame("fullScreenAdLoad", "1");
        game().callFromGame("loadRewardVideo", "u1;1");
        // Two seconds of looper time also runs anything posted with a delay, so every placement
        // has finished loading before a test begins.
        idleFor(2000);
        return main;
    }

    /**
     * Counts messages with this name over the whole session, since sent[0] is the message name.
     * Tests take a count before and after an action, so a rise of one shows that a single reload
     * happened.
     */
    static int count(String name) {
        int n = 0;
        for (String[] sent : game().getSent()) {
            n += sent[0].equals(name) ? 1 : 0;
        }
        return n;
    }

    /**
     * Keeps only the show reports, in the order they were made; the assertions read them as
     * showAd|network|placement|ecpm|showId.
     */
    static List<String> shows() {
        List<String> shows = new ArrayList<>();
        for (String r : SNADS.getReports()) {
            if (r.startsWith("showAd|")) shows.add(r);
        }
        return shows;
    }

    static String ecpm(String placement) {
        // floorMod keeps the remainder in 0..8999 even for a negative hashCode, so the price falls
        // between 10.0 and 99.99. For example, a hash of 12345 gives 12345 mod 9000 = 3345, and
        // (1000 + 3345) / 100.0 gives "43.45".
        return String.valueOf((1000 + Math.floorMod(placement.hashCode(), 9000)) / 100.0);
    }

    @Test
    public void firstLoadChainsEveryAdInOrderAndEnds() {
        // Runs once with every load succeeding and once with five loads failing, so a failed load
        // must neither stop nor reorder the chain.
        for (int fails : new int[]{0, 5}) {
            MainActivity main = AppRun.startGame();
            game().callFromGame("expressAdLoad", "1");
            game().callFromGame("createInterstitialAd", "1");
            game().callFromGame("createBannerAd", "b;1");
            game().callFromGame("fullScreenAdLoad", "1");
            // Registering the interstitial answers InterAdLoaded with an empty payload but
            // requests nothing; requests only start with the reward video load.
            assertEquals("", game().lastSent("InterAdLoaded"));
            assertNull(game().lastSent("InterAdRequest"));
            ATStandIn.failNextLoads(fails);
            game().callFromGame("loadRewardVideo", "u1;1");
            AppRun.idle();
            List<String> requests = new ArrayList<>();
            for (String[] sent : game().getSent()) {
                if (sent[0].endsWith("Request")) requests.add(sent[0]);
            }
            assertEquals(List.of("RewardVideoAdRequest", "ExpressAdRequest", "InterAdRequest",
                    "BannerAdRequest", "FullScreenAdRequest"), requests);
            assertEquals(fails, count("AdLoadFailInfo"));
            // The flag is cleared once the chain has run through every placement.
            assertFalse(main.getIsFirstLoad());
        }
    }

    @Test
    public void rewardEarnedSendsCompleteWithTheAdStringAndReloads() {
        ready();
        // The custom data given to the SDK must be the app's own ad string, which is later echoed
        // in videoComplete.
        String adString = (String) ATStandIn.localExtras.get(REWARD).get("user_custom_data");
        assertEquals("u1", ATStandIn.localExtras.get(REWARD).get("user_id"));
        assertEquals(adString, AFApplication.getInstance().getAdString());
        game().callFromGame("showVideo", "");
        AppRun.idle();
        // The payload is network, a 0, the placement, the ad string, the price and a trailing 0,
        // which becomes 1 after a click (see the WuTong test below).
        assertEquals("csj;0;" + REWARD + ";" + adString + ";" + ecpm(REWARD) + ";0", game().lastSent("videoComplete"));
        assertNull(game().lastSent("videoClose"));

        // With server reward off, the reload after close gives the SDK no extras.
        ATStandIn.localExtras.clear();
        game().callFromGame("isServerAd_add", "1");
        // 600 ms is enough for the reload after the close to finish.
        idleFor(600);
        assertNotNull(game().lastSent("RewardLoadedTime"));
        assertNull(ATStandIn.localExtras.get(REWARD));
    }

    @Test
    public void rewardClosedWithoutRewardSendsVideoClose() {
        ready();
        // The ad closes without granting a reward, so the game gets videoClose instead of
        // videoComplete and the user sees a toast.
        ATStandIn.skipReward = true;
        game().callFromGame("showVideo", "");
        AppRun.idle();
        assertEquals("", game().lastSent("videoClose"));
        assertNull(game().lastSent("videoComplete"));
        assertEquals("未完成广告观看条件，不能获得奖励", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedRewardLoadIsReportedAndRetriedAfterTenSeconds() {
        AppRun.startGame();
        ATStandIn.failNextLoads(1);
        game().callFromGame("loadRewardVideo", "u1;1");
        AppRun.idle();
        // Fail reports take the form placement|*|callback|*|error text.
        assertEquals(REWARD + "|*|onRewardedVideoAdFailed|*|code=4001, desc=No fill (stand-in)", game().lastSent("AdLoadFailInfo"));
        // At 9.9 s there is no retry yet; 200 ms more crosses the ten-second mark and the reload
        // succeeds.
        idleFor(9900);
        assertNull(game().lastSent("RewardVideoAdLoadedSuccess"));
        idleFor(200);
        assertEquals(ecpm(REWARD), game().lastSent("RewardVideoAdLoadedSuccess"));
    }

    @Test
    public void failedPlaysAreReportedAndReload() {
        ready();
        int loads = count("RewardVideoAdLoadedSuccess");
        ATStandIn.failNextPlay = true;
        game().callFromGame("showVideo", "");
        AppRun.idle();
        assertEquals(REWARD, game().lastSent("rewardVideoPlayFailed"));
        assertEquals(REWARD + "|*|onRewardedVideoAdPlayFailed|*|code=4005, desc=Play failed (stand-in)", game().lastSent("AdLoadFailInfo"));
        assertNull(game().lastSent("videoComplete"));
        // A failed reward play reloads after the same ten-second delay, which 10.1 s passes.
        idleFor(10100);
        assertEquals(loads + 1, count("RewardVideoAdLoadedSuccess"));

        loads = count("InterAdLoadedSuccess");
        ATStandIn.failNextPlay = true;
        game().callFromGame("interAdStart", "");
        AppRun.idle();
        assertEquals("10001_inter_1|*|onInterstitialAdVideoError|*|code=4005, desc=Play failed (stand-in)", game().lastSent("AdLoadFailInfo"));
        assertNull(game().lastSent("InterAdComplete"));
        // Unlike the reward video, a failed interstitial play is reloaded at once, with no delay.
        assertEquals(loads + 1, count("InterAdLoadedSuccess"));
    }

    @Test
    public void tapsUnderASecondApartAreRejected() {
        ready();
        game().callFromGame("showVideo", "");
        // The second tap comes with no looper time in between. It is answered at once with
        // adTouchOften and videoClose, while the first show still completes after idle.
        game().callFromGame("showVideo", "");
        assertEquals("", game().lastSent("adTouchOften"));
        assertEquals("", game().lastSent("videoClose"));
        AppRun.idle();
        assertNotNull(game().lastSent("videoComplete"));
    }

    @Test
    public void interstitialAndFullScreenShowAndReload() {
        ready();
        int loads = count("InterAdLoadedSuccess");
        game().callFromGame("interAdStart", "");
        AppRun.idle();
        assertEquals("csj;10001_inter_1;" + ecpm("10001_inter_1"), game().lastSent("InterAdComplete"));
        assertEquals("", game().lastSent("InterAdDismiss"));
        assertEquals(loads + 1, count("InterAdLoadedSuccess"));

        loads = count("FullScreenAdLoadedSuccess");
        game().callFromGame("fullScreenAdShow", "");
        AppRun.idle();
        assertEquals("", game().lastSent("FullScreenShow"));
        // The full-screen close payload carries the ad string and the price for placement "1".
        assertEquals("csj;1;" + AFApplication.getInstance().getAdString() + ";" + ecpm("1"), game().lastSent("FullScreenClose"));
        assertEquals(loads + 1, count("FullScreenAdLoadedSuccess"));
    }

    @Test
    public void bannerShowsWithItsTypeAndNeverWithTheExpressAd() {
        MainActivity main = ready();
        game().callFromGame("expressAdShow", "");
        AppRun.idle();
        // The express ad is on screen before the banner is asked for.
        assertEquals(1, main.mExpressContainer.getChildCount());
        game().callFromGame("bannerAd", "t;home");
        AppRun.idle();
        assertEquals("csj;10001_banner_1;" + ecpm("10001_banner_1") + ";home", game().lastSent("bannerAdShow"));
        assertEquals(View.VISIBLE, main.mBannerContainer.getChildAt(0).getVisibility());
        // Showing the banner removes the express ad.
        assertEquals(0, main.mExpressContainer.getChildCount());
        // Index 1 is the banner's show report, because the express ad's show was reported first.
        assertTrue(shows().get(1).startsWith("showAd|CSJ|10001_banner_1|" + ecpm("10001_banner_1") + "|"));
    }

    @Test
    public void expressIsDrawnByTheRenderAndItsCloseButtonReloadsIt() {
        MainActivity main = ready();
        game().callFromGame("expressAdShow", "e1");
        AppRun.idle();
        // The argument "e1" is echoed back as the last field of the show payload.
        assertEquals("csj;10001_native_1;" + ecpm("10001_native_1") + ";e1", game().lastSent("expressAdShow"));
        assertEquals("", game().lastSent("showExpressAdCount"));
        ATNativeAdView view = (ATNativeAdView) main.mExpressContainer.getChildAt(0);
        assertEquals("Ad 10001_native_1", ((TextView) view.findViewById(R.id.express_title)).getText().toString());
        view.findViewById(R.id.express_cta).performClick();
        AppRun.idle();
        assertEquals("", game().lastSent("expressClicked"));

        int requests = count("ExpressAdRequest");
        // Closing removes the shown view and requests a new one; the new view is added hidden
        // until the next show.
        view.getCloseView().performClick();
        AppRun.idle();
        assertEquals(requests + 1, count("ExpressAdRequest"));
        assertNotEquals(view, main.mExpressContainer.getChildAt(0));
        assertEquals(View.GONE, main.mExpressContainer.getChildAt(0).getVisibility());
    }

    @Test
    public void hideOnlyHidesBeforeTheCdTimeAndClosesAndReloadsAfter() {
        MainActivity main = ready();
        // With both cooldowns set to 20, a hide at 16 s only hides the ad, and a hide at 21 s
        // removes and reloads it, which fits a value counted in seconds.
        game().callFromGame("bannerLoadCDTime", "20");
        game().callFromGame("expressLoadCDTime", "20");
        game().callFromGame("bannerAd", "");
        game().callFromGame("expressAdShow", "");
        AppRun.idle();
        View banner = main.mBannerContainer.getChildAt(0);
        List<String> before = shows();
        idleFor(16000);
        game().callFromGame("hideBannerAd", "");
        game().callFromGame("expressAdHide", "");
        AppRun.idle();
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(banner, main.mBannerContainer.getChildAt(0));
        assertEquals(0, main.mExpressContainer.getChildCount());
        // The express ad leaves its container at the early hide but is not reloaded yet.
        assertEquals(1, count("ExpressAdLoadedSuccess"));

        idleFor(5000);
        game().callFromGame("hideBannerAd", "");
        game().callFromGame("expressAdHide", "");
        AppRun.idle();
        assertEquals(0, main.mBannerContainer.getChildCount());
        assertEquals("", game().lastSent("BannerAdLoadedSuccess"));
        assertEquals(2, count("ExpressAdLoadedSuccess"));

        // The reloaded ads' shows reach WuTong with their own show ids.
        SNADS.getReports().clear();
        game().callFromGame("bannerAd", "");
        AppRun.idle();
        game().callFromGame("expressAdShow", "");
        AppRun.idle();
        List<String> after = shows();
        assertEquals(2, after.size());
        // Neither new show id matches a report made before the reload.
        assertFalse(before.contains(after.get(0)));
        assertFalse(before.contains(after.get(1)));
    }

    @Test
    public void wtPackReportsShowsAndClicksWithTheMappedIds() {
        ready();
        game().callFromGame("showVideo", "");
        // The click lands on the reward ad that is showing; the completion's trailing field then
        // reads 1.
        assertTrue(ATStandIn.click());
        AppRun.idle();
        assertTrue(game().lastSent("videoComplete").endsWith(";1"));
        String show = shows().get(0);
        assertTrue(show.startsWith("showAd|CSJ|" + REWARD + "|" + ecpm(REWARD) + "|show-"));
        // The click report carries the same show id as the show report, the text after its last
        // '|'.
        assertTrue(SNADS.getReports().contains("clickAd|CSJ|" + REWARD + "|" + show.substring(show.lastIndexOf('|') + 1)));
    }
}
