package com.cyvonor.pelmenex.exp.util;

/**
 * Answers FGExpHelper.loadExpansionRes.
 */
public interface FGExpListener {
    /** The main expansion file is there: its path. */
    void onload(String data);

    /** Why the expansion file can't be had. */
    void onFail(String data);

    /** An event of the loading, for the app's funnel. */
    void onEvent(String data);
}
