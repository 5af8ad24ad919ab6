package com.cyvonor.pelmenex.intf;

import org.json.JSONObject;

/**
 * Answers an SDK request with the server's reply.
 */
public interface OnFGSDKCallbackListenner {
    void onResult(JSONObject jsonObject);
}
