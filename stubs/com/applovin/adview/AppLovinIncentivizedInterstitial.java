// Stand-in for AppLovin (an ad service, not rebuilt): a test network that always has an ad.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.applovin.sdk.*;
import java.util.HashMap;
import java.util.Map;

public class AppLovinIncentivizedInterstitial {
	private AppLovinAd ad;

	private AppLovinIncentivizedInterstitial() {}
	public static AppLovinIncentivizedInterstitial create(Context c) { return new AppLovinIncentivizedInterstitial(); }
	public boolean isAdReadyToDisplay() { return ad != null; }

	public void preload(AppLovinAdLoadListener l) {
		new Handler(Looper.getMainLooper()).post(() -> {
			ad = new AppLovinAd();
			l.adReceived(ad);
		});
	}

	/**
	 * Unlike AppLovin, which plays the video to the user, this stub fires the display, playback
	 * and reward callbacks together with a fixed reward.
	 */
	public void show(Context c, AppLovinAdRewardListener reward, AppLovinAdVideoPlaybackListener playback,
			AppLovinAdDisplayListener display, AppLovinAdClickListener click) {
		AppLovinAd shown = ad;
		if (shown == null) return;
		ad = null;
		new Handler(Looper.getMainLooper()).post(() -> {
			Map<String, String> m = new HashMap<>();
			m.put("currency", "coins");
			m.put("amount", "1");
			display.adDisplayed(shown);
			playback.videoPlaybackBegan(shown);
			playback.videoPlaybackEnded(shown, 100, true);
			reward.userRewardVerified(shown, m);
			display.adHidden(shown);
		});
	}
}
