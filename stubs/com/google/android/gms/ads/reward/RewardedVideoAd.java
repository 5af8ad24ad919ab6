// Stand-in for Google Mobile Ads (not served here): a test network that always has an ad.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
	private RewardedVideoAdListener listener;
	private boolean loaded;

	public void setRewardedVideoAdListener(RewardedVideoAdListener l) { listener = l; }

	/**
	 * Both arguments are ignored here, unlike Google Mobile Ads, which loads from the named ad
	 * unit.
	 */
	public void loadAd(String adUnitId, AdRequest r) {
		new Handler(Looper.getMainLooper()).post(() -> {
			loaded = true;
			listener.onRewardedVideoAdLoaded();
		});
	}

	public void show() {
		if (!loaded) return;
		loaded = false;
		new Handler(Looper.getMainLooper()).post(() -> {
			listener.onRewardedVideoAdOpened();
			listener.onRewardedVideoStarted();
			listener.onRewardedVideoCompleted();
			listener.onRewarded(new RewardItem());
			listener.onRewardedVideoAdClosed();
		});
	}
}
