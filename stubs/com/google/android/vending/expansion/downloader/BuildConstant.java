// Stand-in for the expansion downloader library's build constant (the library is not served).
package com.google.android.vending.expansion.downloader;

public class BuildConstant {
    /** The device's SDK level, as the app hands it on. */
    public static int SDK_INT;
}
