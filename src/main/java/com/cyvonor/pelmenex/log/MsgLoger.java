/*
 * Hands the SDK's lines to Android's Log only while Constant.isDebug is set; otherwise every call
 * does nothing.
 */
package com.cyvonor.pelmenex.log;

import android.util.Log;

import com.cyvonor.pelmenex.constant.Constant;

/**
 * The SDK's log: written only while Constant.isDebug.
 */
public class MsgLoger {
    public static void d(String tag, String msg) {
        // The flag is read at each call, so turning it on affects later lines.
        if (Constant.isDebug) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (Constant.isDebug) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (Constant.isDebug) {
            Log.e(tag, msg);
        }
    }
}
