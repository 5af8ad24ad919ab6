// Stand-in for Google Mobile Ads (not served here): a test network that always has an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private AdListener listener;
	private boolean loading, loaded;

	public InterstitialAd(Context c) {}
	/**
	 * The unit id is ignored here, unlike Google Mobile Ads, which loads from that unit.
	 */
	public void setAdUnitId(String id) {}
	public void setAdListener(AdListener l) { listener = l; }
	public boolean isLoading() { return loading; }
	public boolean isLoaded() { return loaded; }

	public void loadAd(AdRequest r) {
		loading = true;
		new Handler(Looper.getMainLooper()).post(() -> {
			loading = false;
			loaded = true;
			listener.onAdLoaded();
		});
	}

	public void show() {
		if (!loaded) return;
		loaded = false;
		new Handler(Looper.getMainLooper()).post(() -> {
			listener.onAdOpened();
			listener.onAdClosed();
		});
	}
}
