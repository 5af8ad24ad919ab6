// Stand-in for Audience Network (an ad service, not rebuilt).
package com.facebook.ads;

public interface S2SRewardedVideoAdListener extends AdListener {
	void onRewardedVideoCompleted();
	void onRewardedVideoClosed();
	void onRewardServerSuccess();
	void onRewardServerFailed();
}
