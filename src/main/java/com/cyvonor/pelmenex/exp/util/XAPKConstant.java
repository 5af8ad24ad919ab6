package com.cyvonor.pelmenex.exp.util;

/**
 * The expansion files the app expects.
 */
public class XAPKConstant {
    /** The version in the main expansion file's name, main.<version>.<package>.obb. */
    public static int MAIN_FILE_VERSION;
}
