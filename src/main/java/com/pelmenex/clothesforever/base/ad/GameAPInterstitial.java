/*
 * Keeps one AppLovin interstitial loaded for the game and shows it on request. init creates the
 * single shared instance and, five seconds later, starts the first load; the instance receives the
 * SDK's load, display, click and playback callbacks itself. A successful load sets the ready flag,
 * a failed one schedules a retry whose delay grows with the failure count, and hiding a shown ad
 * schedules the next load. show reports the outcome to FGMPlatform: 1 when an ad was shown, 0 when
 * none was ready.
 */
package com.pelmenex.clothesforever.base.ad;

import android.os.Handler;
import android.util.Log;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.Timer;
import java.util.TimerTask;

import eldetia.game.Market.FGMPlatform;
import eldetia.game.base.BaseActivity;

public class GameAPInterstitial  implements AppLovinAdLoadListener, AppLovinAdClickListener, AppLovinAdDisplayListener, AppLovinAdVideoPlaybackListener{
	public BaseActivity platform = null;
	private static GameAPInterstitial self = null;
	private static final String TAG = "GameAPInterstitial";
	private AppLovinAd interstitial;
	private Boolean isReady;
	private int rewardNumIndex;
	
	private Timer timer;

	/**
	 * Returns the shared instance, creating it once. The first load is posted through a Handler on
	 * the calling thread's looper after 5000 ms, so platform must be assigned before then, because
	 * loading goes through platform.runOnUiThread.
	 */
	public static GameAPInterstitial init(){
		if(self == null){
			self = new GameAPInterstitial();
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
		self.createAndLoadInterstitial();
	}

	/**
	 * Creates and loads new interstitial.
	 */
	private void createAndLoadInterstitial() {
		self.platform.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				Log.d(TAG, "AP_interstitial->Android createAndLoadInterstitial");
				AppLovinSdk.getInstance(GameAPInterstitial.this.platform).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, self);
			}
		});
	}

	/**
	 * Checks if ad is ready to be shown.
	 */
	public Boolean isReady() {
		return self.interstitial != null && isReady;
	}

	/**
	 * Shows interstitial.
	 */
	public void show() {
		platform.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				Log.d(TAG, "AP_initAd->Android 显示插屏广告");

				if (self.isReady()) {
					Log.d(TAG, "AP_interstitial Ad was ready.......................");
					// Cleared before showing so a second call cannot show the same ad again; only
					// adReceived sets it back after the next load.
					self.isReady = false;
					AppLovinInterstitialAdDialog interstitialAd = AppLovinInterstitialAd.create( AppLovinSdk.getInstance( GameAPInterstitial.this.platform ), GameAPInterstitial.this.platform );
					interstitialAd.setAdClickListener(self);
					interstitialAd.setAdDisplayListener(self);
					interstitialAd.setAdVideoPlaybackListener(self);
					interstitialAd.showAndRender(self.interstitial);
					FGMPlatform.Ad_sendInterstitial(1);
				} else {
					Log.d(TAG, "AP_interstitial Ad was not ready.......................");
					FGMPlatform.Ad_sendInterstitial(0);
				}
			}
		});
	}

	@Override
	public void adReceived(AppLovinAd ad) {
		// Cancels any pending retry and resets the failure count, so the reload after adHidden
		// starts with no delay.
		self.clearInterstitialDelay();
		rewardNumIndex = 0;
		self.isReady = true;
		self.interstitial = ad;
		Log.d(TAG, "AP_interstitialDidReceiveAd.   ");
	}

	@Override
	public void failedToReceiveAd(int code) {
		Log.d(TAG, "AP_interstitial:didFailToReceiveAdWithError. rewardNumIndex: "+rewardNumIndex+"   errorCode: "+code);
		self.isReady = false;
		// Retries stop once 10000 consecutive failures are counted.
		if(rewardNumIndex < 10000){
			rewardNumIndex++;
			self.createAndLoadInterstitialDelay();
		}
	}


	@Override
	public void adDisplayed(AppLovinAd appLovinAd) {
		Log.d(TAG, "AP_interstitial was Displayed");
	}

	@Override
	public void adHidden(AppLovinAd appLovinAd) {
		Log.d(TAG, "AP_interstitial wasHiddenIn");
		self.createAndLoadInterstitialDelay();
	}

	@Override
	public void adClicked(AppLovinAd appLovinAd) {
		Log.d(TAG, "AP_interstitialAdDidClick");
	}


	@Override
	public void videoPlaybackBegan(AppLovinAd appLovinAd) {
		Log.d(TAG, "AP_interstitial Started");
	}

	@Override
	public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean b) {
		Log.d(TAG, "AP_interstitial Ended");
	}


	private void createAndLoadInterstitialDelay(){
		clearInterstitialDelay();
		// Three seconds per consecutive failure, capped at 30: one failure waits 3 s, ten or more
		// wait 30 s, and a count of zero, as after a hidden ad, reloads at once.
		int delayTime = rewardNumIndex * 3;
		if(delayTime > 30){
			delayTime = 30;
		}
		// Each retry gets a new Timer with its own thread; the earlier one is cancelled above so
		// only one load is pending.
		timer = new Timer();
		timer.schedule(new TimerTask(){
			@Override
			public void run() {
				createAndLoadInterstitial();
			}
		}, delayTime*1000);
	}

	private void clearInterstitialDelay(){
		if(timer != null){
			timer.cancel();
			timer = null;
		}
	}
}
