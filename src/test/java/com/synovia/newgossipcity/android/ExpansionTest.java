/*
 * Robolectric tests of how an activity that keeps BaseActivity's default expansion-file handling
 * starts, with and without a main OBB file, and of FGExpHelper's storage permission step.
 * createMainFile puts an empty main OBB where Android's naming expects it, using the version code
 * 7 that ObbActivity returns. The permission test drives the helper by hand. It sets the helper's
 * SDK level and reads the request that the shadow activity recorded. It then feeds a denial and a
 * grant back and compares, in order, what the listener heard.
 */
package com.synovia.newgossipcity.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.cyvonor.pelmenex.exp.FGExpHelper;
import com.cyvonor.pelmenex.exp.util.FGExpListener;
import com.google.android.vending.expansion.downloader.BuildConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import eldetia.game.base.BaseActivity;

@RunWith(RobolectricTestRunner.class)
public class ExpansionTest {

    /** A project's own activity that keeps BaseActivity's default useObb() and gives only what it asks for. */
    public static class ObbActivity extends BaseActivity {
        @Override
        public String getAppTarget() {
            return "sn";
        }

        @Override
        public String getServiceId() {
            return "19";
        }

        /**
         * The 7 matches the version code part of the file name that createMainFile builds, after
         * Android's main.<versionCode>.<package>.obb pattern.
         */
        @Override
        public int getAppVersionCode() {
            return 7;
        }
    }

    /**
     * The folders are made first because createNewFile throws when the parent folder is missing;
     * if the file already exists it is kept as it is.
     */
    private static File createMainFile() throws Exception {
        String name = RuntimeEnvironment.getApplication().getPackageName();
        File main = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + name + "/main.7." + name + ".obb");
        main.getParentFile().mkdirs();
        main.createNewFile();
        return main;
    }

    @Test
    public void withTheExpansionFileTheGameStarts() throws Exception {
        createMainFile();
        // Only a game view being created is checked; which source the game loaded from is not
        // asserted.
        assertNotNull(AppRun.launch(ObbActivity.class).get().gameView);
    }

    @Test
    public void withoutItTheGameStartsFromItsUrl() throws Exception {
        assertNotNull(AppRun.launch(ObbActivity.class).get().gameView);
    }

    @Test
    public void theStoragePermissionIsAskedForFirstWhereTheSdkLevelNeedsIt() throws Exception {
        ObbActivity activity = AppRun.launch(ObbActivity.class).get();
        String main = createMainFile().getPath();
        List<String> heard = new ArrayList<>();
        FGExpListener listener = new FGExpListener() {
            public void onload(String data) {
                heard.add("onload " + data);
            }

            public void onFail(String data) {
                heard.add("onFail " + data);
            }

            public void onEvent(String data) {
                heard.add("onEvent " + data);
            }
        };
        // Level 23 is the first Android level with runtime permissions, so at this level the
        // helper must ask for READ_EXTERNAL_STORAGE before touching the file.
        BuildConstant.SDK_INT = 23;
        FGExpHelper helper = FGExpHelper.getInstance();
        helper.loadExpansionRes(activity, "en-us", 1, 2, listener);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Nothing is reported while the permission answer is pending.
        assertEquals(new ArrayList<>(), heard);
        // The denial comes first and gives onFail. The grant, with the same request code, then
        // finds the OBB and loads its path, which gives the expected three calls in that order.
        helper.onRequestPermissionsResult(activity, listener, request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        helper.onRequestPermissionsResult(activity, listener, request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList("onFail storage permission denied", "onEvent app1_obb_found", "onload " + main),
                heard);
    }
}
