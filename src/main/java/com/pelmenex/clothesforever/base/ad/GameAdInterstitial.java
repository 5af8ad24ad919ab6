/*
 * Keeps one Google Mobile Ads interstitial loaded and shows it on request, reporting 1 or 0 to
 * FGMPlatform. init creates the shared instance and after five seconds builds the InterstitialAd,
 * registers this instance as its listener and requests an ad. Load results either set the ready
 * flag or schedule a retry whose delay grows with the failure count, and closing a shown ad
 * schedules the next request.
 */
package com.pelmenex.clothesforever.base.ad;

import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

import eldetia.game.Market.FGMPlatform;
import eldetia.game.base.BaseActivity;

public class GameAdInterstitial extends AdListener{
	public BaseActivity platform = null;
	private static GameAdInterstitial self = null;
	private static final String TAG = "GameAdInterstitial";
	private InterstitialAd interstitial;
	private Boolean isReady;
	private int rewardNumIndex;
	
	private Timer timer;

	/**
	 * The 5000 ms start is posted on the calling thread's looper; platform must be assigned by
	 * then, since startNewGame builds the ad from it.
	 */
	public static GameAdInterstitial init(){
		if(self == null){
			self = new GameAdInterstitial();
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
		self.interstitial = new InterstitialAd(platform);
		self.interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		self.interstitial.setAdListener(self);
		createAndLoadInterstitial();
	}

	/**
	 * Creates and loads new interstitial.
	 */
	private void createAndLoadInterstitial() {
		platform.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				Log.d(TAG, "AD_interstitial->Android createAndLoadInterstitial");
				// Skips the request while one is in flight or an ad is already loaded, so
				// overlapping retries do not stack requests.
				if (!self.interstitial.isLoading() && !self.interstitial.isLoaded()) {
					AdRequest adRequest = new AdRequest.Builder().build();
					self.interstitial.loadAd(adRequest);
				}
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
				Log.d(TAG, "AD_interstitial->Android 显示插屏广告");
				if (self.isReady()) {
					Log.d(TAG, "AD_interstitial Ad was ready.......................");
					// Cleared before show so the flag is only set again by the next onAdLoaded.
					self.isReady = false;
					self.interstitial.show();
					FGMPlatform.Ad_sendInterstitial(1);
				} else {
					Log.d(TAG, "AD_interstitial Ad was not ready.......................");
					FGMPlatform.Ad_sendInterstitial(0);
				}
			}
		});
	}

	/**
	 * Called when the interstitial has finished loading.
	 */
	@Override
	public void onAdLoaded() {
		self.clearInterstitialDelay();
		rewardNumIndex = 0;
		self.isReady = true;
		Log.d(TAG, "AD_interstitial onAdLoaded.");
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		Log.d(TAG, "AD_interstitial:onAdFailedToLoad. rewardNumIndex: "+rewardNumIndex+"   errorCode: "+errorCode);
		self.isReady = false;
		// Retrying stops after 10000 consecutive failures; onAdLoaded resets the count.
		if(rewardNumIndex < 10000){
			rewardNumIndex++;
			self.createAndLoadInterstitialDelay();
		}
	}

	@Override
	public void onAdOpened() {
		Log.d(TAG, "AD_interstitial onAdOpened");
	}
	@Override
	public void onAdClosed() {
		Log.d(TAG, "AD_interstitial onAdClosed");
		self.createAndLoadInterstitialDelay();
	}
	@Override
	public void onAdLeftApplication() {
		Log.d(TAG, "AD_interstitial onAdLeftApplication");
	}

	private void createAndLoadInterstitialDelay(){
		clearInterstitialDelay();
		// Three seconds per consecutive failure, capped at 30: after 4 failures the wait is 12 s,
		// after 10 or more it is 30 s, and after onAdClosed following a good load it is 0.
		int delayTime = rewardNumIndex * 3;
		if(delayTime > 30){
			delayTime = 30;
		}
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
