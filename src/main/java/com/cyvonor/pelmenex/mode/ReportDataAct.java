package com.cyvonor.pelmenex.mode;

/**
 * A queued "act" event: the login event's fields with a category and an action.
 */
public class ReportDataAct extends ReportDataLogin {
    private String category;
    private String action;

    public void setCategory(String category) {
        this.category = category;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
