/*
 * Answers the end of MSDKClient.initFGSDK, which passes true.
 */
package com.cyvonor.pelmenex.intf;

/**
 * Answers MSDKClient.initFGSDK.
 */
public interface OnFGSDKInitListener {
    void onResult(boolean success);
}
