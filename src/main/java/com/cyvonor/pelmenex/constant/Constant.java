package com.cyvonor.pelmenex.constant;

/**
 * The SDK's values, filled by MSDKClient from the device and the app.
 */
public class Constant {
    public static boolean isDebug = false;
    // the service id that the game's activity supplies
    public static String GAMESERVICEID = "";
    // the game's id in the SDK
    public static int APPID;
    public static String DEVICE_ID = "";
    // no advertising-id provider is part of this app, so it stays empty
    public static String AD_ID = "";
    public static String ANDROID_ID = "";
    public static String GAME_VERSION = "";
    public static String NetworkType = "";
    public static String GAME_LANG = "";
    public static final String SDK_VERSION = "1.0.0";
}
