package com.cyvonor.pelmenex.mode.result;

/**
 * The login reply of the SDK's server: code 0 and the user's open id on success.
 */
public class LoginResult {
    private int code = -1;
    private String msg;
    private String openid;

    public String getOpenid() {
        return openid;
    }

    public boolean isSuc() {
        return code == 0;
    }
}
