/*
 * Robolectric tests that launch MainActivity through AppRun before each test and check the
 * screen's layering, the engine's game URL and lifecycle states, the SDK events that reach the
 * server, ad results passed to the game, the double-back exit and the screenshot. The AppRun
 * helpers read shared state: engine takes the engine from the activity, and arrived and queued
 * look up events on the server and in the SDK's queue. idleUntil and idleFor run the app until a
 * condition holds or a time passes. GameEngine.received is a static list shared by every test.
 */
package com.synovia.newgossipcity.android;

import static com.synovia.newgossipcity.android.AppRun.arrived;
import static com.synovia.newgossipcity.android.AppRun.engine;
import static com.synovia.newgossipcity.android.AppRun.idleFor;
import static com.synovia.newgossipcity.android.AppRun.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cyvonor.pelmenex.events.ReportDataEvents;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;

import eldetia.game.Market.FGMPlatform;
import eldetia.game.Market.GameEngine;
import eldetia.game.base.BaseActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the screenshot is a real PNG
public class MainActivityTest {
    /**
     * Kept so the lifecycle test can pause, resume and destroy the same activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        controller = AppRun.launch(MainActivity.class);
        activity = controller.get();
    }

    @Test
    public void startsTheGameUnderTheHiddenLoadingLayer() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content's first child holds the game view at index 0 and the loading layer at index
        // 1, drawn over it.
        ViewGroup container = (ViewGroup) content.getChildAt(0);
        assertSame(activity.gameView, container.getChildAt(0));
        View loading = container.getChildAt(1);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals("https://cdn.game.example/19/sn/h5/index.html", engine(activity).getOption("gameUrl"));

        // These static calls switch the launched activity's loading layer between VISIBLE and GONE
        // without a reference to it.
        BaseActivity.showLoading();
        assertEquals(View.VISIBLE, loading.getVisibility());
        BaseActivity.closeLoading();
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void funnelEventsAndTheLoginReachTheServer() throws Exception {
        // Each event is awaited in turn. One that already arrived passes at once, so the list's
        // order need not match the order of arrival.
        for (String event : Arrays.asList("app1_game_launch", "app1_init_sdk_begin", "app1_init_sdk_success",
                "login_callback_info", "login")) {
            idleUntil(() -> arrived(event) != null);
        }
    }

    @Test
    public void adResultsReachTheGame() {
        // received is static and outlives earlier tests, so it is cleared for only these two calls
        // to be compared.
        GameEngine.received.clear();
        FGMPlatform.Ad_sendRewarded(1);
        FGMPlatform.Ad_sendInterstitial(0);
        assertEquals(Arrays.asList("Ad_sendRewarded(1)", "Ad_sendInterstitial(0)"), GameEngine.received);
    }

    @Test
    public void backTwiceWithinTwoSecondsEndsTheProcess() throws Exception {
        int pid = android.os.Process.myPid();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("在按一次退出程序", ShadowToast.getTextOfLatestToast());
        // 2.3 s is past the two-second window, so the second press counts as a first press again:
        // it shows a second toast and the process lives. The third press falls within the window
        // and ends it.
        Thread.sleep(2300);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(ShadowProcess.wasKilled(pid));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(ShadowProcess.wasKilled(pid));
    }

    @Test
    public void screenshotReplacesScreenshotPngWithThePng() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "screenshot.png");
        // Writing other bytes first shows that screenshot replaces the file; 0x89 followed by P, N
        // and G is the PNG signature.
        Files.write(file.toPath(), "earlier".getBytes());
        activity.screenshot();
        byte[] png = Files.readAllBytes(file.toPath());
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
        Bitmap screen = activity.getScreenBitmap();
        assertEquals(activity.getWindow().getDecorView().getWidth(), screen.getWidth());
    }

    @Test
    public void lifecycleReachesTheEngineAndTheSdk() throws Exception {
        GameEngine engine = engine(activity);
        controller.pause();
        assertEquals("paused", engine.getState());
        controller.resume();
        assertEquals("running", engine.getState());
        controller.pause().stop().destroy();
        assertEquals("destroyed", engine.getState());
        // the report timer has stopped: a queued event stays
        ReportDataEvents.getInstances().ReportDataEvents("after_destroy", "test", new HashMap<>());
        // queued confirms the event sits in the SDK's queue; after 2.5 s more of idling it must
        // still be absent from the server.
        idleUntil(() -> AppRun.queued("after_destroy"));
        idleFor(2500);
        assertNull(arrived("after_destroy"));
    }
}
