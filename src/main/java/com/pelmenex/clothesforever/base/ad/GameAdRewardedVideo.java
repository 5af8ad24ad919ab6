/*
 * Keeps one shared rewarded video from the Google Mobile Ads SDK loaded and shows it on demand,
 * reporting the result through FGMPlatform.Ad_sendRewarded. init creates the shared object, and
 * five seconds later startNewGame gets the SDK instance, registers this object as listener and
 * starts the first load. From then on the SDK callbacks drive it: a load sets the ready flag,
 * while a failure or a closed ad schedules another load through a Timer whose delay depends on a
 * failure counter. The platform field must be assigned before the delayed start runs.
 */
package com.pelmenex.clothesforever.base.ad;

import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.Timer;
import java.util.TimerTask;

import eldetia.game.Market.FGMPlatform;
import eldetia.game.base.BaseActivity;

public class GameAdRewardedVideo implements RewardedVideoAdListener {
    private static final String TAG = "GameAdRewardedVideo";
    /**
     * Single shared instance; callbacks and public methods all read and write state through it.
     */
    private static GameAdRewardedVideo self = null;

    public BaseActivity platform;
    private RewardedVideoAd mRewardedVideoAd;
    private Boolean isReady;
    /**
     * Counts consecutive failed loads; a successful load resets it to zero, and it sizes the retry
     * delay.
     */
    private int rewardNumIndex ;
    private Timer timer;

    public static GameAdRewardedVideo init(){
        if(self == null){
            self = new GameAdRewardedVideo();
            self.isReady = false;
            // new Handler() binds to the calling thread's Looper, so init must run on a thread
            // that has one, such as the main thread.
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    self.startNewGame();
                }
            }, 5000);
        }
        return self;
    }

    public void startNewGame(){

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(platform);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        requestRewardedVideo();
    }

    private void requestRewardedVideo() {
        // Timer tasks run on a background thread, so the load is posted to the UI thread.
        platform.runOnUiThread(new Runnable() {
            public void run() {
                Log.d(TAG, "AD_Reward->Android loadRewardedVideo");
                mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build());
            }
        });
    }
    public Boolean isReady(){
        return (self.mRewardedVideoAd != null && self.isReady);
    }

    public void show(){
        platform.runOnUiThread(new Runnable()
        {
            public void run(){
                Log.d(TAG, "AD_Reward->Android 显示奖励广告");
                // The flag is cleared before showing, so a second show call before the next load
                // reports 0 instead of showing again.
                if (self.isReady()) {
                    Log.d(TAG, "AD_Reward Ad was ready.......................");
                    self.isReady = false;
                    self.mRewardedVideoAd.show();
                }
                else {
                    Log.d(TAG, "AD_Reward Ad was not ready.......................");
                    // 0 tells the game no reward was given; a 1 comes only from onRewarded.
                    FGMPlatform.Ad_sendRewarded(0);
                }
            }
        });
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // Cancels any pending retry so it does not start a second load after this one succeeded.
        self.clearRewardedVideoDelay();
        rewardNumIndex = 0;
        self.isReady = true;
        Log.d(TAG, "AD_Reward based video ad is received.");
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Log.d(TAG, "AD_Opened reward based video ad.");
    }

    @Override
    public void onRewardedVideoStarted() {
        Log.d(TAG, "AD_Reward based video ad started playing.");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Log.d(TAG, "AD_Reward based video ad is closed.");
        // The counter is zero after the last successful load, so this reload is scheduled with no
        // delay.
        self.requestRewardedVideoDelay();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        Log.d(TAG, "AD_Reward received with currency: " + rewardItem.getType()
                + "  amount: " + rewardItem.getAmount());
        FGMPlatform.Ad_sendRewarded(1);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Log.d(TAG, "AD_Reward based video ad will leave application.");
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        Log.d(TAG, "AD_Reward based video ad failed to load. rewardNumIndex: " + rewardNumIndex + "   errorCode: " + errorCode);
        self.isReady = false;
        // After 10000 consecutive failures no further retry is scheduled.
        if (rewardNumIndex < 10000) {
            rewardNumIndex++;
            self.requestRewardedVideoDelay();
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        Log.d(TAG, "AD_Reward based video onRewardedVideoCompleted.");
    }

    // Retry delay grows with each failure, capped at 30 seconds.
    private void requestRewardedVideoDelay() {
        clearRewardedVideoDelay();
        // Example: after the third failure the counter is 3, giving 15 seconds; from the sixth
        // failure on the delay stays at 30.
        int seconds = rewardNumIndex*5>30 ? 30 : rewardNumIndex*5;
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
}
