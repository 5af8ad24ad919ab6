/*
 * Robolectric tests of the SDK's event upload against the local HTTP server at sdk_server_url,
 * with MainActivity launched before each test. They cover the fields each kind of event arrives
 * with and events kept while reports are refused or unanswered. They also cover a login that finds
 * no server, a diagnosis sent without the timer, and which logged events join the queue.
 * AppRun.server is shared by every test. A test that stops it sets the field to null and calls
 * AppRun.server() so that a server answers again at the same address.
 */
package com.synovia.newgossipcity.android;

import static com.synovia.newgossipcity.android.AppRun.arrived;
import static com.synovia.newgossipcity.android.AppRun.idleFor;
import static com.synovia.newgossipcity.android.AppRun.idleUntil;
import static com.synovia.newgossipcity.android.AppRun.queue;
import static com.synovia.newgossipcity.android.AppRun.queued;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvonor.pelmenex.events.FGAppEvent;
import com.cyvonor.pelmenex.events.ReportDataEvents;
import com.cyvonor.pelmenex.mode.ResponseParser;
import com.cyvonor.pelmenex.mode.result.LoginResult;
import com.cyvonor.pelmenex.storage.UTokenStorage;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's upload queue in the started app, against the SDK's server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportDataEventsTest {
    /**
     * Kept so tests can destroy the activity or reach its mSdkClient.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void launch() throws Exception {
        controller = AppRun.launch(MainActivity.class);
    }

    @Test
    public void eventsOfEachKindReachTheServerInTheirShapeWithTheLoginsOpenId() throws Exception {
        // Waiting for the login's open id first lets the user_id and ouid fields below be compared
        // with it.
        idleUntil(() -> UTokenStorage.getOpenId() != null);
        String openId = UTokenStorage.getOpenId();
        Map<String, Object> plain = new HashMap<>();
        plain.put("level", 3);
        Map<String, Object> act = new HashMap<>();
        act.put("type", "act");
        act.put("category", "shop");
        act.put("action", "buy");
        // The act map carries type, category and action, and those reach the server as top-level
        // fields of the act event, while the plain map ends up under properties.
        ReportDataEvents.getInstances().ReportDataEvents("attempt", "mission", plain);
        ReportDataEvents.getInstances().ReportDataEvents("act", "act", act);
        idleUntil(() -> arrived("attempt") != null && arrived("act") != null && arrived("login") != null);

        Map<String, Object> attempt = arrived("attempt");
        assertEquals("mission", attempt.get("event_type"));
        assertEquals("4", attempt.get("app_id"));
        assertEquals("1.0.0.0.0.3", attempt.get("app_version"));
        assertEquals("en-us", attempt.get("lang"));
        // Gson reads JSON numbers into a Map<String, Object> as doubles, so the level 3 put in
        // comes back as 3.0.
        assertEquals(3.0, ((Map<?, ?>) attempt.get("properties")).get("level"));
        assertEquals(openId, attempt.get("user_id"));
        assertEquals("shop", arrived("act").get("category"));
        assertEquals("buy", arrived("act").get("action"));
        assertEquals(openId, arrived("act").get("ouid"));
        assertEquals(openId, arrived("login").get("ouid"));
        assertNotEquals(arrived("login").get("deviceid"), "");
        // The queue must end empty once the server has accepted the uploads.
        idleUntil(() -> queue().isEmpty());
    }

    @Test
    public void eventsStayQueuedOnAnotherCentOrWithoutAnswerUntilAccepted() throws Exception {
        // The shared server is stopped and another is bound to the same host and port. It answers
        // every report with cent 10002 and counts the answers.
        AppRun.server.stop();
        URI address = URI.create(RuntimeEnvironment.getApplication().getString(R.string.sdk_server_url));
        HttpServer other = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
        AtomicInteger answered = new AtomicInteger();
        other.createContext("/report", exchange -> {
            byte[] reply = "{\"cent\":\"10002\"}".getBytes();
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
            answered.incrementAndGet();
        });
        other.start();
        ReportDataEvents.getInstances().ReportDataEvents("kept", "test", new HashMap<>());
        // Two answers mean the event was sent again after the first refusal, and it is still
        // queued.
        idleUntil(() -> answered.get() >= 2);
        assertTrue(queued("kept"));
        // With no server at the address, 2.5 s of idling must still leave the event in the queue.
        other.stop(0);
        idleFor(2500);
        assertTrue(queued("kept"));

        // Clearing the field and calling AppRun.server() brings a server back, and the kept event
        // then reaches it and leaves the queue.
        AppRun.server = null;
        AppRun.server();
        idleUntil(() -> arrived("kept") != null);
        idleUntil(() -> queue().isEmpty());
    }

    @Test
    public void aLoginThatFindsNoServerAnswersAFailure() throws Exception {
        AppRun.server.stop();
        List<JSONObject> replies = new CopyOnWriteArrayList<>();
        // The reply list is a CopyOnWriteArrayList so that idleUntil can read it while the
        // callback adds to it.
        controller.get().mSdkClient.initialSDKOnGameFinishDraw(replies::add);
        idleUntil(() -> !replies.isEmpty());
        // The server is started again before the assertion, so later tests find it even if the
        // assertion fails.
        AppRun.server = null;
        AppRun.server();
        // The reply is parsed as a LoginResult, and with no server it must not report success.
        assertFalse(ResponseParser.json2Oject(new LoginResult(), replies.get(0)).isSuc());
    }

    @Test
    public void aDiagnosisSentAtOnceReachesTheServerWithoutTheTimer() throws Exception {
        // destroying the activity stops the report timer
        controller.pause().stop().destroy();
        // Because the timer has stopped, arriving at the server shows that this call uploads on
        // its own.
        ReportDataEvents.getInstances().diagnosisEventImmediately("net_error", "timeout");
        idleUntil(() -> arrived("maintain") != null);
        assertEquals("ops_track", arrived("maintain").get("event_type"));
        Map<?, ?> diagnosis = (Map<?, ?>) arrived("maintain").get("properties");
        assertEquals("net_error", diagnosis.get("track_type"));
        assertEquals("timeout", diagnosis.get("message"));
    }

    @Test
    public void onlyPlatformEventsOfTheAppJoinTheQueue() throws Exception {
        // The first event is ad-only and the second is not JSON. Only the third, flagged as a
        // platform event, should arrive, with its data string kept as it is in properties.
        FGAppEvent.logEvent("{\"eventKey\":\"ad_only\",\"isAd\":true,\"isPf\":false}");
        FGAppEvent.logEvent("not an event");
        FGAppEvent.logEvent("{\"eventKey\":\"platform\",\"isAd\":false,\"isPf\":true,\"data\":\"{}\"}");
        idleUntil(() -> arrived("platform") != null);
        assertEquals("{}", ((Map<?, ?>) arrived("platform").get("properties")).get("data"));
        // ad_only is checked only after platform has arrived, so it had at least as long to be
        // sent.
        assertNull(arrived("ad_only"));
    }
}
