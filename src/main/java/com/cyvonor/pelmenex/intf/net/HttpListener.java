package com.cyvonor.pelmenex.intf.net;

import org.json.JSONObject;

/**
 * Answers an HttpRequest: the reply's JSON, or what went wrong.
 */
public interface HttpListener {
    void onResponse(JSONObject jsonObj);

    void onErrorResponse(String ex);
}
