/*
 * Wraps a funnel event name in the JSON that FGAppEvent parses. Setting isPf true makes FGAppEvent
 * queue it under that name; isAd is false.
 */
package eldetia.game.base;

import com.cyvonor.pelmenex.events.FGAppEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's funnel events, handed to the SDK's upload queue.
 */
public class EventUtils {
    public static void logEvent(String eventKey) {
        try {
            JSONObject event = new JSONObject();
            event.put("eventKey", eventKey);
            event.put("isAd", false);
            event.put("isPf", true);
            FGAppEvent.logEvent(event.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
