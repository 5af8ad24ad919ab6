// Stand-in for Google Mobile Ads (not served here).
package com.google.android.gms.ads.reward;

public class RewardItem {
	RewardItem() {}
	public String getType() { return "coins"; }
	public int getAmount() { return 1; }
}
