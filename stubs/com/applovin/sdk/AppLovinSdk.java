// Stand-in for AppLovin (an ad service, not rebuilt).
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
	private static final AppLovinSdk SDK = new AppLovinSdk();

	private AppLovinSdk() {}
	public static void initializeSdk(Context c) {}
	public static AppLovinSdk getInstance(Context c) { return SDK; }
	public AppLovinAdService getAdService() { return new AppLovinAdService(); }
}
