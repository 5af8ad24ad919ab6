/*
 * Keeps one Facebook Audience Network rewarded video loaded and shows it on request, reporting 1
 * or 0 through FGMPlatform.Ad_sendRewarded. init creates the shared object and, five seconds
 * later, startNewGame builds the ad with platform and starts loading, so platform must be set by
 * then. Failed loads and closed videos schedule another load on a retry timer sized by a failure
 * counter, and each successful load arms a thirty-minute refresh. Readiness needs both the local
 * flag and the SDK's own isAdLoaded, and the reward is signalled when playback completes.
 */
package com.pelmenex.clothesforever.base.ad;

import android.os.Handler;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.S2SRewardedVideoAdListener;

import java.util.Timer;
import java.util.TimerTask;

import eldetia.game.Market.FGMPlatform;
import eldetia.game.base.BaseActivity;

public class GameFBRewardedVideo implements S2SRewardedVideoAdListener {
    private static final String TAG = "GameFBRewardedVideo";
    private static GameFBRewardedVideo self = null;

    public BaseActivity platform;
    private RewardedVideoAd rewardedVideoAd;
    private Boolean isReady;
    /**
     * Counts consecutive failed loads; reset on success and used to size the retry delay.
     */
    private int rewardNumIndex ;
    private int loadedRewardIndex;
    private Timer timer;
    /**
     * Pending refresh of a loaded ad; cancelled on show and replaced on each successful load.
     */
    private Timer reloadTimer;

    public static GameFBRewardedVideo init(){
        if(self == null){
            self = new GameFBRewardedVideo();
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

        Log.d(TAG, "FB_Reward->Android loadRewardedVideo placementID: " + "YOUR_REWARDED_PLACEMENT_ID");
        rewardedVideoAd = new RewardedVideoAd(platform, "YOUR_REWARDED_PLACEMENT_ID");
        rewardedVideoAd.setAdListener(self);
        if (!self.isReady()) {
            self.requestRewardedVideo();
        }
    }

    private void requestRewardedVideo() {
        // Loads can be started from Timer threads, so the call is posted to the UI thread.
        self.platform.runOnUiThread(new Runnable() {
            public void run() {
                Log.d(TAG, "FB_Reward->Android loadRewardedVideo");
                loadedRewardIndex++;
                self.rewardedVideoAd.loadAd();
            }
        });
    }
    public Boolean isReady(){
        // Checking isAdLoaded as well means an ad the SDK no longer holds counts as not ready,
        // even when the flag is still true.
        return (self.rewardedVideoAd != null && self.isReady && self.rewardedVideoAd.isAdLoaded());
    }

    public void show(){
        platform.runOnUiThread(new Runnable()
        {
            public void run(){
                Log.d(TAG, "FB_Reward->Android 显示奖励广告");
                if (self.isReady()) {
                    Log.d(TAG, "FB_Reward Ad was ready.......................");
                    // The flag is cleared first so a repeated show call reports 0 until the next
                    // load.
                    self.isReady = false;
                    self.rewardedVideoAd.show();
                    // Stops the refresh so it cannot reload while the video plays; the next load
                    // comes from onRewardedVideoClosed.
                    self.clearReloadRewardedVideo();
                }
                else {
                    Log.d(TAG, "FB_Reward Ad was not ready.......................");
                    // 0 tells the game no reward was given.
                    FGMPlatform.Ad_sendRewarded(0);
                }
            }
        });
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Cancels a pending retry so it does not start a second load after this success.
        self.clearRewardedVideoDelay();
        rewardNumIndex = 0;
        self.isReady = true;
        Log.d(TAG, "FB_Reward based video ad is received.  ");
        self.reloadRewardedVideo();
    }

    @Override
    public void onRewardedVideoClosed() {
        Log.d(TAG, "FB_Reward based video ad is closed.");
        // The counter is zero after the last successful load, so the next load is scheduled with
        // no delay.
        self.requestRewardedVideoDelay();
    }

    @Override
    public void onRewardedVideoCompleted() {
        Log.d(TAG, "FB_Reward received with currency 111");
        // The reward is granted here when playback completes; the server validation callbacks
        // below only log.
        FGMPlatform.Ad_sendRewarded(1);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Log.d(TAG, "FB_Reward ad impression logged!");
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Log.d(TAG, "FB_Reward based video ad failed to load. rewardNumIndex: " + rewardNumIndex + "   errorCode: " + adError.getErrorCode() + "   description: " + adError.getErrorMessage());
        self.isReady = false;
        // After 10000 consecutive failures no further retry is scheduled.
        if (rewardNumIndex < 10000) {
            rewardNumIndex++;
            self.requestRewardedVideoDelay();
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        Log.d(TAG, "FB_Video ad clicked");
    }

    @Override
    public void onRewardServerSuccess() {
        Log.d(TAG, "FB_Reward Rewarded video ad validated by server");
    }

    @Override
    public void onRewardServerFailed() {
        Log.d(TAG, "FB_Reward Rewarded video ad not validated, or no response from server");
    }

    // Retry delay grows with each failure, capped at 30 seconds.
    private void requestRewardedVideoDelay() {
        clearRewardedVideoDelay();
        // Example: four failures give 12 seconds; from the tenth failure on the delay stays at 30.
        int seconds = rewardNumIndex*3>30 ? 30 : rewardNumIndex*3;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                requestRewardedVideo();
            }
        }, seconds*1000);
    }

    private void clearRewardedVideoDelay() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    // Reloads the loaded ad after 30 minutes.
    private void reloadRewardedVideo() {
        clearReloadRewardedVideo();
        reloadTimer = new Timer();
        reloadTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cleared first so show reports 0 while the fresh load is in flight.
                self.isReady = false;
                requestRewardedVideo();
            }
        }, 1800*1000);
    }

    private void clearReloadRewardedVideo() {
        if (reloadTimer != null) {
            reloadTimer.cancel();
            reloadTimer = null;
        }
    }
}
