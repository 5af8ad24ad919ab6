/*
 * Keeps one Facebook Audience Network interstitial loaded and shows it on request, reporting
 * through FGMPlatform.Ad_sendInterstitial. init creates the shared object and, five seconds later,
 * startNewGame builds the ad with platform, so platform must be set by then. Failed loads and
 * dismissed ads schedule another load on the retry timer, whose delay grows with a failure
 * counter. Each successful load also arms a thirty-minute reload timer that marks the ad not ready
 * and loads again. All loads and shows are posted to the activity's UI thread.
 */
package com.pelmenex.clothesforever.base.ad;

import android.os.Handler;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.Timer;
import java.util.TimerTask;

import eldetia.game.Market.FGMPlatform;
import eldetia.game.base.BaseActivity;

public class GameFBInterstitial implements InterstitialAdListener {
    private static final String TAG = "GameFBInterstitial";
    private static GameFBInterstitial self = null;

    public BaseActivity platform;
    private InterstitialAd interstitial;
    private Boolean isReady;
    private int rewardNumIndex ;
    /**
     * Pending retry load; each new schedule cancels and replaces it.
     */
    private Timer timer;
    /**
     * Pending refresh of a loaded ad; cancelled when the ad is shown or replaced when another load
     * succeeds.
     */
    private Timer reloadTimer;

    public static GameFBInterstitial init(){
        if(self == null){
            self = new GameFBInterstitial();
            self.isReady = false;
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    self.startNewGame();
                }
            }, 5000);
        }
        return self;
    }

    public void startNewGame(){

        Log.d(TAG, "FB_interstitial->Android createAndLoadInterstitial placementID: " + "YOUR_INTERSTITIAL_PLACEMENT_ID");
        self.interstitial = new InterstitialAd(platform, "YOUR_INTERSTITIAL_PLACEMENT_ID");
        // Load results and dismissal come back to the callbacks below.
        self.interstitial.setAdListener(self);
        createAndLoadInterstitial();
    }

    private void createAndLoadInterstitial() {
        self.platform.runOnUiThread(new Runnable() {
            public void run() {
                Log.d(TAG, "FB_interstitial->Android createAndLoadInterstitial");
                self.interstitial.loadAd();
            }
        });
    }
    public Boolean isReady(){
        return (self.interstitial != null && isReady);
    }

    public void show(){
        platform.runOnUiThread(new Runnable()
        {
            public void run(){
                Log.d(TAG, "FB_interstitial->Android 显示插屏广告");
                if (self.isReady()) {
                    Log.d(TAG, "FB_interstitial Ad was ready.......................");
                    // The flag is cleared first so a repeated show call reports 0 until the next
                    // load.
                    self.isReady = false;
                    self.interstitial.show();
                    // The game gets 1 as soon as show is called, not when the ad is dismissed.
                    FGMPlatform.Ad_sendInterstitial(1);
                    // Stops the refresh so the timer cannot reload while this ad is on screen; the
                    // next load comes from onInterstitialDismissed.
                    self.clearReloadInterstitial();
                }
                else {
                    Log.d(TAG, "FB_interstitial Ad was not ready.......................");
                    FGMPlatform.Ad_sendInterstitial(0);
                }
            }
        });
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        Log.e(TAG, "FB_interstitial ad displayed.");
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Cancels a pending retry so it does not start a second load after this success.
        self.clearInterstitialDelay();
        rewardNumIndex = 0;
        self.isReady = true;
        Log.d(TAG, "FB_interstitial DidReceiveAd.   ");
        self.reloadInterstitial();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Log.d(TAG, "FB_interstitial:didFailToReceiveAdWithError. rewardNumIndex: " + rewardNumIndex + "   errorCode: " + adError.getErrorCode() + "   description: " + adError.getErrorMessage());
        self.isReady = false;
        if (rewardNumIndex < 10000) {
            // Error code 1001 adds ten, so the next delay is at least 30 seconds: from 0 the
            // counter becomes 10 and 10*3 is capped at 30; any other error adds one.
            if (1001 == adError.getErrorCode()) {
                rewardNumIndex += 10;
            }
            else {
                rewardNumIndex++;
            }

            self.createAndLoadInterstitialDelay();
        }
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        Log.d(TAG, "FB_interstitial DidDismissScreen");
        // The counter is zero after the last successful load, so the next load starts with no
        // delay.
        self.createAndLoadInterstitialDelay();
    }

    @Override
    public void onAdClicked(Ad ad) {
        Log.d(TAG, "FB_interstitial AdDidClick");
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Log.d(TAG, "FB_interstitial ad impression logged!");
    }

    // Retry delay grows with each failure, capped at 30 seconds.
    private void createAndLoadInterstitialDelay() {
        clearInterstitialDelay();
        // Example: two ordinary failures give 6 seconds; from a counter of 10 the delay stays at
        // 30.
        int seconds = rewardNumIndex*3>30 ? 30 : rewardNumIndex*3;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                createAndLoadInterstitial();
            }
        }, seconds*1000);
    }

    private void clearInterstitialDelay() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    // Reloads the loaded ad after 30 minutes.
    private void reloadInterstitial() {
        clearReloadInterstitial();
        reloadTimer = new Timer();
        reloadTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cleared first so show reports 0 while the fresh load is in flight.
                self.isReady = false;
                createAndLoadInterstitial();
            }
        }, 1800*1000);
    }

    private void clearReloadInterstitial() {
        if (reloadTimer != null) {
            reloadTimer.cancel();
            reloadTimer = null;
        }
    }
}
