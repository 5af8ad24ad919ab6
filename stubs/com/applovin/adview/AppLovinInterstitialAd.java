// Stand-in for AppLovin (an ad service, not rebuilt).
package com.applovin.adview;

import android.content.Context;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {
	public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context c) { return new AppLovinInterstitialAdDialog(); }
}
