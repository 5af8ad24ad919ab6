/*
 * Holds one queued app event together with the device's details, all as private fields set one by
 * one. Gson, which the SDK uses for its JSON, writes private fields under their own names, so each
 * field name here is also its key in the serialized event. That is why the names keep underscores
 * and mixed case.
 */
package com.cyvonor.pelmenex.mode;

import java.util.Map;

/**
 * A queued event of the app, with the device it came from.
 */
public class ReportData {
    private String IDFA;
    private String advertising_id;
    private String android_id;
    /**
     * A String, not an int like Constant.APPID, so a numeric id must be converted before it is
     * set.
     */
    private String app_id;
    private String app_version;
    private String event;
    private String event_type;
    private String model;
    private String network;
    private String os;
    private String os_version;
    /**
     * Kept as text, so the caller chooses the format; Gson writes it as a JSON string, not a
     * number.
     */
    private String time;
    private String time_zone;
    private String user_id;
    private String lang;
    /**
     * Values of any type. Gson serializes each by its runtime class, so nested maps and lists
     * become nested JSON.
     */
    private Map<String, Object> properties;

    public void setIDFA(String IDFA) {
        this.IDFA = IDFA;
    }

    public void setAdvertising_id(String advertising_id) {
        this.advertising_id = advertising_id;
    }

    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTime_zone(String time_zone) {
        this.time_zone = time_zone;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    /**
     * Stores the caller's map itself, so changes made to that map later still show in this event.
     */
    public void setProperties(Map<String, Object> properties) {
        this.properties = properties;
    }
}
