package com.cyvonor.pelmenex.events;

import com.cyvonor.pelmenex.log.MsgLoger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's events, in the JSON that BaseActivity.logUploadPlatformInfo builds: eventKey, isAd,
 * isPf and data.
 */
public class FGAppEvent {
    private static final String TAG = "FGAppEvent";

    /**
     * With isPf the event joins ReportDataEvents' queue under its eventKey. Text that is not such
     * JSON is logged.
     */
    public static void logEvent(String event) {
        try {
            JSONObject json = new JSONObject(event);
            if (json.optBoolean("isPf")) {
                Map<String, Object> properties = new HashMap<String, Object>();
                if (json.has("data")) {
                    properties.put("data", json.getString("data"));
                }
                ReportDataEvents.getInstances().ReportDataEvents(json.getString("eventKey"), "custom", properties);
            }
        } catch (JSONException e) {
            MsgLoger.e(TAG, "not an event: " + event);
        }
    }
}
