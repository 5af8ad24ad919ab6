// Stand-in for AppLovin (an ad service, not rebuilt).
package com.applovin.sdk;

public interface AppLovinAdClickListener {
	void adClicked(AppLovinAd ad);
}
