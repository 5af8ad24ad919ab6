/*
 * Supplies the build-specific settings that BaseActivity asks for: version code and name, store
 * target, sandbox and OBB switches, the server id from resources and the device API level.
 */
package com.synovia.newgossipcity.android;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;

import eldetia.game.base.BaseActivity;

public class MainActivity extends BaseActivity {

    // 应用版本号
    static final int APP_VERSION_CODE = 100003;
    // 应用版本号名称
    static final String APP_VERSION_NAME = "1.0.0.0.0.3";
    //应用商店
    static final String APP_TARGET = "sn";

    //配置文件
    private static final boolean IS_SANDBOX = false;
    private static final boolean USE_OBBFILE = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so it already refers to this activity while the base
        // onCreate runs.
        activity = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getSDKInit() {
        // Reports the API level of the device running the app, not a value fixed at build time.
        return Build.VERSION.SDK_INT;
    }


    @Override
    public String getServiceId() {
        // Read from string resources, so each build can carry its own server id without code
        // changes.
        return getResources().getString(R.string.game_server_id);
    }

    @Override
    public Boolean isSandBox() {
        return IS_SANDBOX;
    }

    @Override
    public Boolean useObb() {
        return USE_OBBFILE;
    }

    @Override
    public void onRequestPermissionsResult(int i_Code, @NonNull String[] s_Permissions, @NonNull int[] i_GrantResults) {
        super.onRequestPermissionsResult(i_Code, s_Permissions, i_GrantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 取得平台包名
     *
     * @return 平台包名
     */
    @Override
    public String getAppTarget() {
        return APP_TARGET;
    }

    /**
     * 取得应用版本号
     *
     * @return 应用版本号
     */
    @Override
    public int getAppVersionCode() {
        return APP_VERSION_CODE;
    }

    /**
     * 取得应用版本号名称
     *
     * @return 应用版本号名称
     */
    @Override
    public String getAppVersionName() {
        return APP_VERSION_NAME;
    }
}
