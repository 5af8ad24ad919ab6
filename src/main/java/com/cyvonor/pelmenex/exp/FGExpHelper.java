package com.cyvonor.pelmenex.exp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.cyvonor.pelmenex.exp.util.FGExpListener;
import com.cyvonor.pelmenex.exp.util.XAPKConstant;
import com.google.android.vending.expansion.downloader.BuildConstant;

import java.io.File;

/**
 * Finds the app's main expansion file in the app's OBB folder on the shared storage. Downloading a
 * missing one from the store needs the store's licence server and is not done here.
 */
public class FGExpHelper {
    private static final FGExpHelper instance = new FGExpHelper();
    private static final int PERMISSIONS_CODE = 0x0bb;

    public static FGExpHelper getInstance() {
        return instance;
    }

    /**
     * Where the SDK level asks for a runtime storage permission that is not granted, it is asked
     * for first and the search goes on in onRequestPermissionsResult.
     */
    public void loadExpansionRes(Activity activity, String language, int mainCount, int patchCount, FGExpListener listener) {
        if (BuildConstant.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSIONS_CODE);
            return;
        }
        findMainFile(activity, listener);
    }

    private void findMainFile(Activity activity, FGExpListener listener) {
        String packageName = activity.getPackageName();
        File main = new File(Environment.getExternalStorageDirectory(),
                "Android/obb/" + packageName + "/main." + XAPKConstant.MAIN_FILE_VERSION + "." + packageName + ".obb");
        if (main.isFile()) {
            listener.onEvent("app1_obb_found");
            listener.onload(main.getPath());
        } else {
            listener.onFail("expansion file missing: " + main.getPath());
        }
    }

    public void onRequestPermissionsResult(Activity activity, FGExpListener listener, int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSIONS_CODE) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            findMainFile(activity, listener);
        } else {
            listener.onFail("storage permission denied");
        }
    }

    /**
     * Only the store's download would come back here.
     */
    public void onActivityResult(Activity activity, FGExpListener listener, int requestCode, int resultCode, Intent data) {
    }

    /**
     * The helper holds nothing of an activity's.
     */
    public void onDestroy() {
    }
}
