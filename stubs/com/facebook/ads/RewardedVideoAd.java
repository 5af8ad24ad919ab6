// Stand-in for Audience Network (an ad service, not rebuilt): a test network that always has an ad.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd implements Ad {
	private S2SRewardedVideoAdListener listener;
	private boolean loaded;

	public RewardedVideoAd(Context c, String placementId) {}
	public void setAdListener(S2SRewardedVideoAdListener l) { listener = l; }
	public boolean isAdLoaded() { return loaded; }

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(() -> {
			loaded = true;
			listener.onAdLoaded(this);
		});
	}

	public void show() {
		if (!loaded) return;
		loaded = false;
		new Handler(Looper.getMainLooper()).post(() -> {
			listener.onLoggingImpression(this);
			listener.onRewardedVideoCompleted();
			listener.onRewardedVideoClosed();
		});
	}
}
