package com.synovia.newgossipcity.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvonor.pelmenex.server.SdkServer;
import com.cyvonor.pelmenex.storage.UTokenStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

import eldetia.game.Market.GameEngine;

/**
 * The app's start: `mvn -B -q test -Dtest=StartApp` (the plain test command leaves it out).
 * Starts the SDK's server stand-in, launches MainActivity as the launcher would and prints what
 * a user would see. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        SdkServer server = new SdkServer(RuntimeEnvironment.getApplication().getString(R.string.sdk_server_url), "60");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the SDK's init answered once its login came back (or 10 s passed without it)
        long end = System.currentTimeMillis() + 10000;
        AppRun.idleUntil(() -> UTokenStorage.getOpenId() != null || System.currentTimeMillis() > end);
        // the ads' first loads come 5 s after the game view is set
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AppRun.idleFor(500);

        System.out.println("== the screen");
        print(activity.findViewById(android.R.id.content), "");
        System.out.println("== the game URL the engine got: " + ((GameEngine) activity.gameView.getTag()).getOption("gameUrl"));
        System.out.println("== what the game received: " + GameEngine.received);
        System.out.println("== logins at the SDK's server (device id = open id): " + server.openIds);
        System.out.println("== events that reached the SDK's server:");
        for (Map<String, Object> event : server.events) {
            System.out.println("  " + event);
        }
        System.out.println("== waiting in the SDK's queue for the next upload:");
        for (Map<String, Object> event : AppRun.queue()) {
            System.out.println("  " + event);
        }
        server.stop();
    }

    private static void print(View view, String indent) {
        String visibility = view.getVisibility() == View.VISIBLE ? "visible" : view.getVisibility() == View.GONE ? "gone" : "invisible";
        System.out.println(indent + view.getClass().getSimpleName() + " (" + visibility + ")"
                + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
