/*
 * Keeps one AppLovin rewarded video preloaded and reports to FGMPlatform whether the player earned
 * its reward. init creates the shared instance and after five seconds creates the incentivized ad
 * and starts a preload; the instance then serves as load, display, click, playback and reward
 * listener. A failed preload is retried after a delay that grows with the failure count, and
 * closing a shown video triggers the next preload. A reward of 1 is sent only when the server
 * verified the reward and playback reported the video fully watched; a show request with nothing
 * ready sends 0.
 */
package com.pelmenex.clothesforever.base.ad;

import android.os.Handler;
import android.util.Log;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import eldetia.game.Market.FGMPlatform;
import eldetia.game.base.BaseActivity;

public class GameAPRewardedVideo implements AppLovinAdLoadListener, AppLovinAdClickListener, AppLovinAdDisplayListener, AppLovinAdRewardListener, AppLovinAdVideoPlaybackListener{
	public BaseActivity platform = null;
	private static GameAPRewardedVideo self = null;
	private static final String TAG = "GameAdRewardedVideo";
	private Boolean isReady;
	private boolean rewardVerified;
	private boolean fullyWatched;
	private int rewardNumIndex;
	private Timer timer;

	private AppLovinIncentivizedInterstitial incentivizedInterstitial;
	/**
	 * The Handler binds to the calling thread's looper, and platform must be set within the 5000
	 * ms because startNewGame creates the ad with it and loading goes through
	 * platform.runOnUiThread.
	 */
	public static GameAPRewardedVideo init(){
		if(self == null){
			self = new GameAPRewardedVideo();
			self.isReady = false;
			final Handler handler = new Handler();
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					self.startNewGame();
				}
			};
			handler.postDelayed(runnable, 5000);
		}
		return self;
	}


	public void startNewGame(){
		incentivizedInterstitial = AppLovinIncentivizedInterstitial.create(platform);
		if(!self.isReady()){
			self.requestRewardedVideo();
		}
	}

	private void requestRewardedVideo(){
		self.platform.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				Log.d(TAG, "AP_Reward->Android load RewardedVideo");
				incentivizedInterstitial.preload(self);
			}
		});

	}

	/**
	 * Ready only when the ad object exists, the SDK reports an ad ready to display, and the flag
	 * set by adReceived has not been consumed by show.
	 */
	public Boolean isReady(){
		return self.incentivizedInterstitial != null &&
				incentivizedInterstitial.isAdReadyToDisplay() &&
				self.isReady;
	}

	/**
	 * 展示RewardedAd
	 */
	public void show() {

		platform.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				Log.d(TAG, "AP_Reward->Android 显示奖励广告");
				if (self.isReady()) {
					Log.d(TAG, "AP_Reward Ad was ready.......................");
					// Clearing the flag first makes a repeated show call report 0 instead of
					// showing the same video again.
					self.isReady = false;
					// All four listener arguments are this instance, so reward, playback, display
					// and click callbacks land in the methods below.
					incentivizedInterstitial.show(self.platform, self, self, self, self);
				} else {
					Log.d(TAG, "AP_Reward Ad was not ready.......................");
					// Only the failure result is sent here. A reward is sent from adHidden.
					FGMPlatform.Ad_sendRewarded(0);
				}
			}
		});
	}

    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        self.clearRewardedVideoDelay();
        // Resets the consecutive failure count so a later failure starts retrying at 5 s again.
        rewardNumIndex = 0;
        self.isReady = true;
        Log.d(TAG, "AP_Reward based video ad is received. ");

    }

    @Override
    public void failedToReceiveAd(int code) {
		Log.d(TAG, "AP_Reward based video ad failed to load. rewardNumIndex: "+rewardNumIndex+"   errorCode: "+code);
        self.isReady = false;
        // Stops retrying after 10000 consecutive failures.
        if(rewardNumIndex < 10000){
            rewardNumIndex++;
            self.requestRewardedVideoDelay();
        }
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        Log.d(TAG, "AP_Reward wasDisplayedIn.");
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        Log.d(TAG, "AP_Reward wasHiddenIn.");
        // The count is 0 after a successful load, so the next preload is scheduled with no delay.
        self.requestRewardedVideoDelay();


		// Sent only for a video watched to its end whose reward the server verified; both are
		// cleared for the next ad.
		if (self.rewardVerified && self.fullyWatched) {
			Log.d(TAG, "AP_Reward received with currency 111");
			FGMPlatform.Ad_sendRewarded(1);
		}
		self.rewardVerified = false;
		self.fullyWatched = false;
    }

    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        Log.d(TAG, "AP_Reward ad clicked");
    }

    @Override
    public void videoPlaybackBegan(AppLovinAd appLovinAd) {
        Log.d(TAG, "AP_Reward videoPlaybackBeganInAd.");
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
        Log.d(TAG, "AP_Reward videoPlaybackEndedInAd.");
        // Stored for adHidden, which combines it with rewardVerified before paying out.
        self.fullyWatched = fullyWatched;
    }

	@Override
	public void userRewardVerified(AppLovinAd ad,
								   Map response) {
		// Map values are used for logging only.
		final String currencyName = (String) response.get("currency");
		Log.d(TAG, "AP_Reward "+response.get("amount")+" "+currencyName);
		self.rewardVerified = true;
	}

	@Override
	public void userOverQuota(AppLovinAd ad, Map response) {
		Log.d(TAG, "AP_Reward validation request exceeded quota with response: " + response);
	}

	@Override
	public void userRewardRejected(AppLovinAd ad, Map response) {
		Log.d(TAG, "AP_Reward validation request was rejected with response: " + response);
	}

	@Override
	public void validationRequestFailed(AppLovinAd ad, int errorCode) {
		Log.d(TAG, "AP_Reward validation request failed with error code: " + errorCode);
	}

	@Override
	public void userDeclinedToViewAd(AppLovinAd ad) {
		Log.d(TAG, "AP_Reward User declined to view ad");
	}


    /**
     * 延时预加载广告
     */
    private void requestRewardedVideoDelay(){
        clearRewardedVideoDelay();
        // Five seconds per consecutive failure, capped at 30: one failure waits 5 s, two wait 10
        // s, six or more wait 30 s.
        int delayTime = rewardNumIndex * 5;
        if(delayTime > 30){
            delayTime = 30;
        }
        timer = new Timer();
        timer.schedule(new TimerTask(){
            @Override
            public void run() {
                requestRewardedVideo();
            }
        }, delayTime*1000);
    }

    private void clearRewardedVideoDelay(){
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }

}
