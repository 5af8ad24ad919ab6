/*
 * Holds one queued login event in private string fields that Gson writes under these names.
 * ReportDataAct extends it with category and action, so an act event carries every field here too.
 */
package com.cyvonor.pelmenex.mode;

/**
 * A queued "login" event.
 */
public class ReportDataLogin {
    private String type;
    private String gameid;
    private String timestamp;
    private String ouid;
    private String timezone;
    private String deviceid;
    private String entry;

    public void setType(String type) {
        this.type = type;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    /**
     * A String, so the caller formats the time before setting it.
     */
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setOuid(String ouid) {
        this.ouid = ouid;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }
}
