// Stand-in for AppLovin (an ad service, not rebuilt): a test network that always has an ad.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService {
	AppLovinAdService() {}

	public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener l) {
		new Handler(Looper.getMainLooper()).post(() -> l.adReceived(new AppLovinAd()));
	}
}
