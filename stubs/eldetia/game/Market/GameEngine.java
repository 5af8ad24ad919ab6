// Stand-in for the game engine (a whole engine and renderer, not rebuilt): its view shows a plain
// placeholder naming the game URL, and it records what the app hands to the running game.
package eldetia.game.Market;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import eldetia.game.IMarket.IPlugin;
import eldetia.game.IMarket.IPluginRuntimeProxy;

public class GameEngine implements IPlugin {
    /** What the game received, in order. */
    public static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    private final Context context;
    private final Map<String, String> options = new HashMap<String, String>();
    private IPluginRuntimeProxy proxy;
    private AbsoluteLayout view;
    private String state = "created";

    public GameEngine(Context context) {
        this.context = context;
    }

    /** The game's script entry: the app calls a function of the game. */
    public static void runJS(String call) {
        Log.d("GameEngine", "game received " + call);
        received.add(call);
    }

    public String getOption(String key) {
        return options.get(key);
    }

    public String getState() {
        return state;
    }

    @Override
    public void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void game_plugin_set_option(String key, String value) {
        options.put(key, value);
    }

    @Override
    public void game_plugin_init(int version) {
        view = new AbsoluteLayout(context);
        // a run finds the engine through its view
        view.setTag(this);
        view.setBackgroundColor(Color.rgb(30, 60, 110));
        TextView placeholder = new TextView(context);
        placeholder.setTextColor(Color.WHITE);
        placeholder.setText("Game: " + options.get("gameUrl"));
        view.addView(placeholder);
        state = "running";
    }

    @Override
    public Object game_plugin_get_view() {
        return view;
    }

    @Override
    public void game_plugin_onPause() {
        state = "paused";
    }

    @Override
    public void game_plugin_onResume() {
        state = "running";
    }

    @Override
    public void game_plugin_onDestory() {
        state = "destroyed";
    }
}
