// Stand-in for AppLovin (an ad service, not rebuilt): a test network that always has an ad.
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;
import com.applovin.sdk.*;

public class AppLovinInterstitialAdDialog {
	private AppLovinAdDisplayListener display;
	private AppLovinAdVideoPlaybackListener playback;

	AppLovinInterstitialAdDialog() {}
	public void setAdClickListener(AppLovinAdClickListener l) {}
	public void setAdDisplayListener(AppLovinAdDisplayListener l) { display = l; }
	public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener l) { playback = l; }

	public void showAndRender(AppLovinAd ad) {
		new Handler(Looper.getMainLooper()).post(() -> {
			display.adDisplayed(ad);
			playback.videoPlaybackBegan(ad);
			playback.videoPlaybackEnded(ad, 100, true);
			display.adHidden(ad);
		});
	}
}
