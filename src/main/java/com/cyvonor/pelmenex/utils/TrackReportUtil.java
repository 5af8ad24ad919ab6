package com.cyvonor.pelmenex.utils;

import com.cyvonor.pelmenex.constant.Constant;

import java.util.HashMap;
import java.util.Map;

/**
 * Gathers a diagnosis: its type, the message when one is given, and the device's state.
 */
public class TrackReportUtil {

    public interface OnTrackReportListener {
        void onFinish(Map<String, Object> data);
    }

    public void gatherInfo(String type, OnTrackReportListener listener) {
        gatherInfo(type, null, listener);
    }

    public void gatherInfo(String type, String message, OnTrackReportListener listener) {
        Map<String, Object> data = new HashMap<String, Object>();
        // not "type": ReportDataEvents reads that key as the kind of event
        data.put("track_type", type);
        if (message != null) {
            data.put("message", message);
        }
        data.put("network", Constant.NetworkType);
        listener.onFinish(data);
    }
}
