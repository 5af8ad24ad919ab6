package com.cyvonor.pelmenex.storage;

/**
 * The open id that the login stored.
 */
public class UTokenStorage {
    public static String getOpenId() {
        return Storage.getInstances().getString("openid");
    }

    public static void setOpenId(String openId) {
        Storage.getInstances().putString("openid", openId);
    }
}
