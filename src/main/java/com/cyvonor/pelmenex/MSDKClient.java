package com.cyvonor.pelmenex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;

import com.cyvonor.pelmenex.constant.Constant;
import com.cyvonor.pelmenex.events.ReportDataEvents;
import com.cyvonor.pelmenex.intf.OnFGSDKCallbackListenner;
import com.cyvonor.pelmenex.intf.OnFGSDKInitListener;
import com.cyvonor.pelmenex.intf.net.HttpListener;
import com.cyvonor.pelmenex.log.MsgLoger;
import com.cyvonor.pelmenex.mode.ResponseParser;
import com.cyvonor.pelmenex.mode.result.LoginResult;
import com.cyvonor.pelmenex.net.HttpRequest;
import com.cyvonor.pelmenex.storage.Storage;
import com.cyvonor.pelmenex.storage.UTokenStorage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The SDK's client: sets up storage and Constant, logs the device in as a guest at the SDK's
 * server and runs ReportDataEvents along the activity's lifecycle.
 */
public class MSDKClient {
    private static final String TAG = "MSDKClient";
    private final Activity activity;

    /**
     * sandbox chooses the store's test payments, which this SDK does not take.
     */
    public MSDKClient(Activity activity, boolean sandbox, int appId) {
        this.activity = activity;
        Constant.APPID = appId;
    }

    /**
     * Runs on the main thread: ReportDataEvents' handler binds there.
     */
    public void onCreate() {
        Storage.getInstances().init(activity);
        HttpRequest.getInstances().init(activity);
        Constant.ANDROID_ID = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // a device without an android id keeps an id of its own
        String deviceId = Storage.getInstances().getString("deviceid");
        if (deviceId == null) {
            deviceId = TextUtils.isEmpty(Constant.ANDROID_ID) ? UUID.randomUUID().toString() : Constant.ANDROID_ID;
            Storage.getInstances().putString("deviceid", deviceId);
        }
        Constant.DEVICE_ID = deviceId;
        try {
            Constant.GAME_VERSION = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            MsgLoger.e(TAG, "no package info: " + e);
        }
        ReportDataEvents.getInstances().init();
    }

    public void initFGSDK(String language, OnFGSDKInitListener listener) {
        Constant.GAME_LANG = language;
        NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        Constant.NetworkType = network != null && network.isConnected() ? network.getTypeName() : "none";
        listener.onResult(true);
    }

    /**
     * The guest login with the device's id. A failure answers with a reply whose code is -1.
     */
    public void initialSDKOnGameFinishDraw(final OnFGSDKCallbackListenner callback) {
        HttpRequest.getInstances().login(Constant.DEVICE_ID, Constant.APPID, new HttpListener() {
            @Override
            public void onResponse(JSONObject jsonObj) {
                LoginResult result = ResponseParser.json2Oject(new LoginResult(), jsonObj);
                if (result.isSuc()) {
                    UTokenStorage.setOpenId(result.getOpenid());
                    Map<String, Object> data = new HashMap<String, Object>();
                    data.put("type", "login");
                    ReportDataEvents.getInstances().ReportDataEvents("login", "login", data);
                }
                callback.onResult(jsonObj);
            }

            @Override
            public void onErrorResponse(String ex) {
                MsgLoger.e(TAG, "login failed: " + ex);
                JSONObject failure = new JSONObject();
                try {
                    failure.put("code", -1).put("msg", ex);
                } catch (JSONException e) {
                    // keys and values are plain: not thrown
                }
                callback.onResult(failure);
            }
        });
    }

    public void onStart() {
        ReportDataEvents.getInstances().onResum();
    }

    public void onStop() {
        ReportDataEvents.getInstances().onStop();
    }

    public void onDestroy() {
        ReportDataEvents.getInstances().onDestory();
    }

    // The SDK has nothing of its own to do on these yet.
    public void onPause() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
