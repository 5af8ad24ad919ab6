/*
 * Runs the six ad wrappers inside a launched MainActivity under Robolectric. It compares what they
 * send the game with the strings collected in GameEngine.received, which match the script calls
 * FGMPlatform builds. showTwice loads an ad, shows it twice, compares the two answers in order and
 * waits for the reload. Two tests drive callbacks directly: AppLovin's rewarded video for reward
 * rules, and the Facebook interstitial's error callback for retry timing.
 */
package com.synovia.newgossipcity.android;

import static com.synovia.newgossipcity.android.AppRun.idleFor;
import static com.synovia.newgossipcity.android.AppRun.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.applovin.sdk.AppLovinAd;
import com.facebook.ads.AdError;
import com.pelmenex.clothesforever.base.ad.GameAPInterstitial;
import com.pelmenex.clothesforever.base.ad.GameAPRewardedVideo;
import com.pelmenex.clothesforever.base.ad.GameAdInterstitial;
import com.pelmenex.clothesforever.base.ad.GameAdRewardedVideo;
import com.pelmenex.clothesforever.base.ad.GameFBInterstitial;
import com.pelmenex.clothesforever.base.ad.GameFBRewardedVideo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import eldetia.game.Market.GameEngine;

/**
 * The six ad wrappers as the started app runs them, over the three networks' stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class AdWrappersTest {

    @Before
    public void launch() throws Exception {
        // Before each test a fresh activity starts, with the looper idled 5 s so the wrappers'
        // first loads can finish.
        AppRun.launch(MainActivity.class);
    }

    /**
     * Shown twice at once: the first show plays the ad and the second finds the ready state
     * consumed; after the close the next ad loads.
     */
    private void showTwice(BooleanSupplier ready, Runnable show, List<String> game) throws Exception {
        // Waits for the load the wrapper starts itself, up to AppRun's 20 s limit.
        idleUntil(ready);
        // Cleared after the load, so only the two shows' answers are compared.
        GameEngine.received.clear();
        show.run();
        show.run();
        // Answers can arrive through the main looper, so it keeps running until both are in.
        idleUntil(() -> GameEngine.received.size() == 2);
        assertEquals(game, GameEngine.received);
        idleUntil(ready);
    }

    @Test
    public void rewardedAdsGiveOneWhenRewardedAndZeroWhenNotReady() throws Exception {
        // The second show's 0 reaches the game before the first show's 1.
        List<String> game = Arrays.asList("Ad_sendRewarded(0)", "Ad_sendRewarded(1)");
        GameAdRewardedVideo google = GameAdRewardedVideo.init();
        showTwice(google::isReady, google::show, game);
        GameFBRewardedVideo audience = GameFBRewardedVideo.init();
        showTwice(audience::isReady, audience::show, game);
        GameAPRewardedVideo appLovin = GameAPRewardedVideo.init();
        showTwice(appLovin::isReady, appLovin::show, game);
    }

    @Test
    public void appLovinRewardsNoVideoClosedEarlyOrRejected() throws Exception {
        GameAPRewardedVideo appLovin = GameAPRewardedVideo.init();
        AppLovinAd ad = new AppLovinAd();
        Map<String, String> reward = new HashMap<>();
        GameEngine.received.clear();
        // The reward is verified, but playback stops at 40 percent without full viewing, and the
        // ad is then hidden.
        appLovin.userRewardVerified(ad, reward);
        appLovin.videoPlaybackEnded(ad, 40, false);
        appLovin.adHidden(ad);
        // Playback is full, but the reward is rejected before the hide.
        appLovin.videoPlaybackEnded(ad, 100, true);
        appLovin.userRewardRejected(ad, reward);
        appLovin.adHidden(ad);
        // Neither close may send anything to the game.
        assertEquals(Arrays.asList(), GameEngine.received);
    }

    @Test
    public void interstitialsGiveOneWhenShownAndZeroWhenNotReady() throws Exception {
        // Here the first show's 1 comes before the second show's 0.
        List<String> game = Arrays.asList("Ad_sendInterstitial(1)", "Ad_sendInterstitial(0)");
        GameAdInterstitial google = GameAdInterstitial.init();
        showTwice(google::isReady, google::show, game);
        GameFBInterstitial audience = GameFBInterstitial.init();
        showTwice(audience::isReady, audience::show, game);
        GameAPInterstitial appLovin = GameAPInterstitial.init();
        showTwice(appLovin::isReady, appLovin::show, game);
    }

    @Test
    public void aFailedLoadIsRetriedAfterItsDelayAndASuccessResetsTheCount() throws Exception {
        GameFBInterstitial audience = GameFBInterstitial.init();
        idleUntil(audience::isReady);
        // Calls the wrapper's error callback as if a load had failed, which must set off a delayed
        // retry.
        audience.onError(null, new AdError(1002, "no fill"));
        // one failure: the next load comes 3 s later
        idleFor(2000);
        // At 2 s, before the retry delay has passed, no new ad may be ready.
        assertFalse(audience.isReady());
        idleUntil(audience::isReady);
        // the success reset the count: the load after the close comes at once
        long shown = System.currentTimeMillis();
        audience.show();
        assertFalse(audience.isReady());
        idleUntil(audience::isReady);
        // Under 2 s, short of the 3 s delay, so the reload after the close did not wait.
        assertTrue(System.currentTimeMillis() - shown < 2000);
    }
}
