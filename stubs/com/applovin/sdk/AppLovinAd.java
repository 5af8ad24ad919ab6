// Stand-in for AppLovin (an ad service, not rebuilt).
package com.applovin.sdk;

public class AppLovinAd {}
