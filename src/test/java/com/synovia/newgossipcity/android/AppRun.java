package com.synovia.newgossipcity.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyvonor.pelmenex.server.SdkServer;
import com.cyvonor.pelmenex.storage.Storage;
import com.cyvonor.pelmenex.utils.JsonUtil;
import com.google.gson.reflect.TypeToken;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import eldetia.game.Market.GameEngine;
import eldetia.game.base.BaseActivity;

/**
 * Starts the app under Robolectric as the launcher would, beside the SDK's server stand-in.
 */
final class AppRun {
    static SdkServer server;

    /** The SDK's server at the app's setting, started once a JVM; it asks for an upload a second. */
    static SdkServer server() throws Exception {
        if (server == null) {
            server = new SdkServer(RuntimeEnvironment.getApplication().getString(R.string.sdk_server_url), "1");
        }
        return server;
    }

    /** Launches the activity, with the SDK's uploads every second, until its ads have had their 5 s. */
    static <T extends BaseActivity> ActivityController<T> launch(Class<T> type) throws Exception {
        server();
        RuntimeEnvironment.getApplication().getSharedPreferences("fgsdk", 0).edit().putString("tims", "1").commit();
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return controller;
    }

    static GameEngine engine(BaseActivity activity) {
        return (GameEngine) activity.gameView.getTag();
    }

    /** Runs the main looper until the condition holds, for at most 20 s. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for the given time. */
    static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** The SDK's upload queue. */
    static List<Map<String, Object>> queue() {
        String queue = Storage.getInstances().getString("reportDatas");
        return queue == null || queue.isEmpty() ? new ArrayList<>()
                : JsonUtil.jsonToList(queue, new TypeToken<List<Map<String, Object>>>() { });
    }

    /** Whether an event of this name waits in the SDK's upload queue. */
    static boolean queued(String event) {
        return queue().stream().anyMatch(data -> event.equals(data.get("event")));
    }

    /** The last event that reached the server under this name, or null. */
    static Map<String, Object> arrived(String event) {
        Map<String, Object> last = null;
        synchronized (server.events) {
            for (Map<String, Object> data : server.events) {
                if (event.equals(data.get("event")) || event.equals(data.get("type"))) {
                    last = data;
                }
            }
        }
        return last;
    }
}
