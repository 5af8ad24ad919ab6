/*
 * Boots the game in stages, each started from the previous one's callback. onCreate makes the
 * window full screen and calls initlation, which starts Firebase and the MSDKClient; when the SDK
 * reports its init, init runs on the UI thread and either starts the game at once or waits for the
 * expansion-file helper to call back. startGame starts a second SDK init, builds FGMPlatform, then
 * initGame creates the engine plugin, loads its URL, adds the hidden loading layer and sets up the
 * ad objects. Lifecycle and result callbacks go to the SDK client, the expansion helper and, once
 * isLoad is set, the plugin.
 */
package eldetia.game.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.AudienceNetworkAds;
import com.cyvonor.pelmenex.MSDKClient;
import com.cyvonor.pelmenex.constant.Constant;
import com.cyvonor.pelmenex.events.FGAppEvent;
import com.cyvonor.pelmenex.exp.FGExpHelper;
import com.cyvonor.pelmenex.exp.util.FGExpListener;
import com.cyvonor.pelmenex.exp.util.XAPKConstant;
import com.cyvonor.pelmenex.intf.OnFGSDKCallbackListenner;
import com.cyvonor.pelmenex.intf.OnFGSDKInitListener;
import com.cyvonor.pelmenex.log.MsgLoger;
import com.cyvonor.pelmenex.mode.ResponseParser;
import com.cyvonor.pelmenex.mode.result.LoginResult;
import com.cyvonor.pelmenex.utils.JsonUtil;
import com.cyvonor.pelmenex.utils.Utils;
import com.google.android.gms.ads.MobileAds;
import com.google.android.vending.expansion.downloader.BuildConstant;
import com.google.firebase.FirebaseApp;
import com.pelmenex.clothesforever.base.R;
import com.pelmenex.clothesforever.base.RuntimeProxy;
import com.pelmenex.clothesforever.base.ad.GameAPInterstitial;
import com.pelmenex.clothesforever.base.ad.GameAPRewardedVideo;
import com.pelmenex.clothesforever.base.ad.GameAdInterstitial;
import com.pelmenex.clothesforever.base.ad.GameAdRewardedVideo;
import com.pelmenex.clothesforever.base.ad.GameFBInterstitial;
import com.pelmenex.clothesforever.base.ad.GameFBRewardedVideo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Timer;
import java.util.TimerTask;

import eldetia.game.IMarket.IPlugin;
import eldetia.game.IMarket.IPluginRuntimeProxy;
import eldetia.game.Market.FGMPlatform;
import eldetia.game.Market.GameEngine;

import org.json.JSONObject;

/**
 * 游戏的BaseActivity，要求各项目继承该Activity
 * 使用方法：
 * 1.集成此Activity进来
 * 2.实现getServiceId提供servieID
 * 3.实现getAppTarget提供apptarget
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Set to this in onCreate before initlation, so callbacks that use getActivity see a non-null
     * value.
     */
    public Activity activity;
    public MSDKClient mSdkClient;
    /**
     * Stays null until initGame; the lifecycle callbacks check isLoad rather than null before
     * using it.
     */
    private IPlugin mPlugin = null;
    private IPluginRuntimeProxy mProxy = null;
    public RelativeLayout container;
    public AbsoluteLayout gameView;
    public static final String TAG = "laya initgame";
    /**
     * Set only at the end of initAd, which runs after mPlugin exists, so while the expansion file
     * or SDK init is pending, onPause, onResume and onDestroy skip the plugin.
     */
    boolean isLoad = false;
    private static final int PERMISSIONS_CODE = 1;
    /**
     * Set by the first back press and cleared by a timer thread 2000 ms later.
     */
    boolean isExit = false;
    public Boolean isSandBox() {
        return m_bIsSandBox;
    }
    public Boolean isDebug() {
        return m_bDebug;
    }
    public Boolean useObb() {
        return m_bUseObb;
    }
    private boolean m_bDebug = false; // 是否为测试服
    /**
     * Read through isSandBox and passed to the MSDKClient constructor in initlation.
     */
    private boolean m_bIsSandBox = false; // 是否为谷歌的沙盒支付
    /**
     * When false, initAd skips every ad network but still sets isLoad.
     */
    public boolean m_bUseAd = true;
    /**
     * Private with no setter, so init takes the expansion-file branch unless a subclass overrides
     * useObb.
     */
    private boolean m_bUseObb = true; // 使用obb文件
    private GameAdRewardedVideo adRewardedVideo;
    private GameAdInterstitial adInterstitial;
    private GameFBRewardedVideo fbRewardedVideo;
    private GameFBInterstitial fbInterstitial;
    private GameAPRewardedVideo apRewardedVideo;
    private GameAPInterstitial apInterstitial;

    /**
     * Static, so only one loading layer is reachable at a time, whichever activity inflated it
     * last.
     */
    private static View progressLayout;//添加共用的过渡动画

    /**
     * 子类提供参数
     */
    public abstract String getAppTarget();

    /**
     * Copied into Constant.GAMESERVICEID before initFGSDK is called.
     */
    public abstract String getServiceId();

    /**
     * Default 0; onCreate stores the result in BuildConstant.SDK_INT before initlation starts
     * anything.
     */
    public int getSDKInit() {
        return 0;
    };
    public String getAppVersionName() {
        return "";
    };

    /**
     * Default 0; init uses it as the main expansion file version.
     */
    public int getAppVersionCode() {
        return 0;
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // These window features must be requested before any content is set; setContentView only
        // happens later, in initGame.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        BuildConstant.SDK_INT  =  getSDKInit();
        activity = this;

        initlation();
        Constant.isDebug = true;

    }
    public Activity getActivity() {
        return activity;
    }

    public void initlation() {
        FirebaseApp.initializeApp(getActivity()); //谷歌统计
        FGMPlatform.activity = (BaseActivity) getActivity();
        // The sandbox flag decides the client's payment mode; onCreate must be called on the
        // client before initFGSDK.
        mSdkClient = new MSDKClient(getActivity(), isSandBox(), 4);
        mSdkClient.onCreate();
        // Set before initFGSDK so the init listener below logs the assigned value.
        Constant.GAMESERVICEID = getServiceId();
        mSdkClient.initFGSDK("en-us", new OnFGSDKInitListener() {
            @Override
            public void onResult(boolean b) {
                MsgLoger.d(TAG, "sdk init finish:" + b);
                Log.e(TAG, "activity:" + getActivity().getLocalClassName());
                Log.e(TAG, "activity:" + Constant.GAMESERVICEID);
                // init runs whatever b is, even after a failed SDK init. It leads to view creation
                // and setContentView, which must run on the UI thread; runOnUiThread runs it
                // directly if already there, otherwise posts it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        init();
                    }
                });

            }
        });

    }

    /**
     * With obb enabled, startGame is not called here. It runs from fgExpListener once the
     * expansion file is found, or found missing.
     */
    public void init() {
        //初始化事件
        EventUtils.logEvent("app1_game_launch");
        if (!useObb()) {
            startGame();
        } else {
            // 设置obb主文件版本并加载扩展资源
            XAPKConstant.MAIN_FILE_VERSION = getAppVersionCode();
            // The result arrives through fgExpListener, which calls startGame on both success and
            // failure.
            FGExpHelper.getInstance().loadExpansionRes(this, Utils.getLanguage(), 1, 2, fgExpListener);
        }
    }

    /**
     * The same listener is passed to onActivityResult and onRequestPermissionsResult, so download
     * and permission results reach this object. Without the expansion file the game still starts,
     * from its URL.
     */
    private FGExpListener fgExpListener = new FGExpListener() {

        @Override
        public void onload(String data) {
            startGame();
        }

        @Override
        public void onFail(String data) {
            startGame();
        }

        @Override
        public void onEvent(String data) {
            // Forwards the helper's event names to the app's event log unchanged.
            EventUtils.logEvent(data);
        }
    };

    public void startGame() {
        EventUtils.logEvent("app1_init_sdk_begin");
        this.initForgameSDK();
    }

    public void initForgameSDK() {
        Log.d(TAG, "初始化sdk ");
        // The callback is asynchronous; initGame below does not wait for it. A failed result is
        // ignored, and a successful one logs an event and uploads the login info.
        mSdkClient.initialSDKOnGameFinishDraw(new OnFGSDKCallbackListenner() {
            @Override
            public void onResult(JSONObject jsonObject) {
                Log.d(TAG, "初始化sdk成功： " + jsonObject);
                LoginResult result = ResponseParser.json2Oject(new LoginResult(), jsonObject);
                boolean isSuc = result.isSuc();
                if (isSuc) {
                    EventUtils.logEvent("app1_init_sdk_success");
                    logUploadPlatformInfo(jsonObject);
                }
            }
        });
        // Built with the same client, after SDK init has started and before the engine is created.
        fgmPlatform = new FGMPlatform(mSdkClient);
        initGame();
    }

    private FGMPlatform fgmPlatform;

    private void initGame() {

        // The runtime proxy and options are given to the plugin before game_plugin_init.
        mProxy = new RuntimeProxy(BaseActivity.this);
        mPlugin = new GameEngine(BaseActivity.this);
        mPlugin.game_plugin_set_runtime_proxy(mProxy);
        mPlugin.game_plugin_set_option("localize", "false");

        Log.d(TAG, "onStart");

        String gameurl = "";
        String pack ="";

        // env is fixed to "1", so the URL is chosen only by target.
        String env = "1";
        // getAppTarget must not return null, or target.equals throws. A target outside the four
        // known ones leaves gameurl empty, and that empty URL is still given to the engine.
        String target = getAppTarget();
        if (env.equals("1")) {
            if (target.equals("sn")) {
                gameurl = "https://cdn.game.example/19/sn/h5/index.html";
            } else if (target.equals("s0")) {
                gameurl = "http://203.0.113.10:9800/index.html";
            } else if (target.equals("qa")) {
                gameurl = "http://203.0.113.20:9800/index.html";
            } else if (target.equals("local")) {
                gameurl = "http://203.0.113.20:9800/index.html";
                // Extra query parameters are added only for the local target.
                pack = "&ip=http://203.0.113.30:8084/server_h5" + "&tk=YOUR_TOKEN&release=0&guid=0&ccc=21";
            }
        } else if (env.equals("2")) {
            gameurl = "https://cdn.game.example/16/sn/h5/index.html";
        }

        // For target "sn" this builds "country=1&target=sn" before encoding; Base64.DEFAULT wraps
        // lines and ends the result with a newline.
        String packencode = target + pack;
        packencode = "country=1&target=" + packencode;
        packencode = Base64.encodeToString(packencode.getBytes(), Base64.DEFAULT);

        Log.d(TAG, "----------- httpurl = " + gameurl);
        Log.d("initgame->", "url：" + gameurl);
        mPlugin.game_plugin_set_option("gameUrl", gameurl);
        mPlugin.game_plugin_init(10);
        // The engine must return an AbsoluteLayout, or this cast throws ClassCastException.
        gameView = (AbsoluteLayout) mPlugin.game_plugin_get_view();
        container = new RelativeLayout(this);
        // The game view goes in first so the loading layer added next draws above it.
        container.addView(gameView);
        addProgressLayout();
        setContentView(container);

        // initAd comes last because it sets isLoad, after the plugin and its view exist.
        initAd();
    }

    private void addProgressLayout() {
        // Inflated without a parent, so the XML root's layout params are dropped; lp supplies
        // match-parent in both directions.
        progressLayout = LayoutInflater.from(this).inflate(R.layout.dialog_loading, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        container.addView(progressLayout, lp);
        // The empty listener makes the layer clickable, so while visible it takes taps and the
        // game view beneath gets none.
        progressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Hidden until showLoading is called.
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * progressLayout is static, so showLoading and closeLoading act on the view of the last
     * activity that built it. Both do nothing before initGame has run, or once that activity is
     * destroyed.
     */
    public static void showLoading() {
        if (null == progressLayout)
            return;
        progressLayout.setVisibility(View.VISIBLE);
    }

    public static void closeLoading() {
        if (null == progressLayout)
            return;
        progressLayout.setVisibility(View.GONE);
    }

    private void initAd() {
        if (m_bUseAd) {
            MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

            AppLovinSdk.initializeSdk(this);

            AudienceNetworkAds.initialize(this);

            // The null checks let a repeated initAd keep the existing instances; each new one gets
            // this activity as its platform.
            if (adRewardedVideo == null) {
                adRewardedVideo = GameAdRewardedVideo.init();
                adRewardedVideo.platform = this;
            }
            if (adInterstitial == null) {
                adInterstitial = GameAdInterstitial.init();
                adInterstitial.platform = this;
            }

            if (fbRewardedVideo == null) {
                fbRewardedVideo = GameFBRewardedVideo.init();
                fbRewardedVideo.platform = this;
            }

            if (fbInterstitial == null) {
                fbInterstitial = GameFBInterstitial.init();
                fbInterstitial.platform = this;
            }

            if (apRewardedVideo == null) {
                apRewardedVideo = GameAPRewardedVideo.init();
                apRewardedVideo.platform = this;
            }

            if (apInterstitial == null) {
                apInterstitial = GameAPInterstitial.init();
                apInterstitial.platform = this;
            }

        }
        this.isLoad = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
        if (null != mSdkClient) {
            mSdkClient.onStart();
        }


    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != mSdkClient) {
            mSdkClient.onStop();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The expansion helper sees every result first, with the same listener that init used,
        // then the SDK client.
        FGExpHelper.getInstance().onActivityResult(this, fgExpListener, requestCode, resultCode, data);
        if (null != mSdkClient) {
            mSdkClient.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != mSdkClient) {
            mSdkClient.onNewIntent(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isLoad) {
            mPlugin.game_plugin_onPause();
        }
        if (null != mSdkClient) {
            mSdkClient.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isLoad) {
            mPlugin.game_plugin_onResume();
        }
    }

    @Override
    protected void onDestroy() {
        // The engine is torn down before the SDK client and the superclass, and only if it was
        // created.
        if (isLoad) {
            mPlugin.game_plugin_onDestory();
        }
        if (null != mSdkClient) {
            mSdkClient.onDestroy();
        }
        super.onDestroy();
        FGExpHelper.getInstance().onDestroy();
        // The loading layer holds this activity; a newer activity's layer stays.
        if (progressLayout != null && progressLayout.getContext() == this) {
            progressLayout = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed, so the default finish never runs; exit only happens through
        // exitOnSecondBack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitOnSecondBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitOnSecondBack() {
        if (!this.isExit) {
            isExit = true;
            Toast.makeText(this, "在按一次退出程序", Toast.LENGTH_SHORT).show();

            // A new Timer thread each first press clears the flag after 2 seconds; a second press
            // inside that window kills the process.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);

        } else {
            // Killing the process skips onPause, onStop and onDestroy, so the engine and SDK
            // client get no shutdown calls.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Writes screenshot.png to the external storage root and overwrites any earlier file. Errors
     * are logged, and nothing is written when the drawing cache is null.
     */
    public void screenshot() {
        // 获取屏幕
        View dView = getWindow().getDecorView();
        // The decor view's drawing cache is turned on and left on; getScreenBitmap does the same
        // and may also return null.
        dView.setDrawingCacheEnabled(true);
        dView.buildDrawingCache();
        Bitmap bmp = dView.getDrawingCache();
        Log.d("截图", "截图：" + bmp);
        if (bmp != null) {
            try {
                // 获取内置SD卡路径
                Log.d("截图", "截图：height:" + bmp.getHeight() + "  width:" + bmp.getWidth() + "  ");
                // Writing to the external storage root needs storage permission; without it the
                // stream throws and the catch below logs it.
                String sdCardPath = Environment.getExternalStorageDirectory().getPath();
                Log.d("截图", "截图sdCardPath：" + sdCardPath);
                String filePath = sdCardPath + File.separator + "screenshot.png";
                Log.d("截图", "截图filePath：" + filePath);
                // 图片文件路径
                File file = new File(filePath);
                Log.d("截图", "file：" + file);
                // try-with-resources closes the stream even if compress or flush throws.
                try (FileOutputStream os = new FileOutputStream(file)) {
                    Log.d("截图", "os：" + os);
                    // PNG is lossless, so the quality value of 100 has no effect.
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
                    os.flush();
                }

            } catch (Exception e) {
                Log.e("截图", "截图失败", e);
            }
        }
    }

    public Bitmap getScreenBitmap() {
        // 获取屏幕
        View dView = getWindow().getDecorView();
        dView.setDrawingCacheEnabled(true);
        dView.buildDrawingCache();
        return dView.getDrawingCache();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        // 将onRequestPermissionsResult通知到fgExpHelper
        FGExpHelper.getInstance().onRequestPermissionsResult(this, fgExpListener, requestCode, permissions,
                grantResults);

        if (null != mSdkClient) {
            mSdkClient.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Static and called only after a successful SDK init; it parses the same JSON into a
     * LoginResult again and logs it as an event. Exceptions are printed, not thrown.
     */
    public static void logUploadPlatformInfo(JSONObject jsonObject) {
        try {
            LoginResult loginResult = ResponseParser.json2Oject(new LoginResult(), jsonObject);
            JSONObject datas = new JSONObject();
            datas.put("eventKey", "login_callback_info");
            datas.put("isAd", false);
            // The envelope marks this as a platform-reported event, not an ad event.
            datas.put("isPf", true); // 是否上报平台
            datas.put("data", JsonUtil.objetcToJson(loginResult));
            MsgLoger.d(TAG, datas.toString());
            // Concatenating with "" gives the same string as datas.toString().
            FGAppEvent.logEvent("" + datas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
