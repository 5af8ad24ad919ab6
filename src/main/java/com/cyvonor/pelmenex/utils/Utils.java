package com.cyvonor.pelmenex.utils;

import android.os.Build;

import java.util.Locale;
import java.util.TimeZone;

/**
 * What the SDK reads of the device.
 */
public class Utils {
    /**
     * The device's language as the SDK names languages, e.g. "en-us".
     */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        return (locale.getLanguage() + "-" + locale.getCountry()).toLowerCase(Locale.ROOT);
    }

    public static String getCurrentTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static String getDeviceNodel() {
        return Build.MODEL;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }
}
