// Stand-in for the SDK's server (a game's server, not rebuilt): a small JDK HTTP server that the
// start and the tests run on this machine, at the address that the app's setting sdk_server_url names.
package com.cyvonor.pelmenex.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SdkServer {
    private static final Gson gson = new Gson();
    private final HttpServer server;
    /** The open id of each device id that logged in. */
    public final Map<String, String> openIds = new ConcurrentHashMap<>();
    /** The events that arrived, in order. */
    public final List<Map<String, Object>> events = Collections.synchronizedList(new ArrayList<>());

    /**
     * Serves at the given address; an accepted report answers the given tims (seconds between uploads).
     */
    public SdkServer(String address, String tims) throws IOException {
        URI uri = URI.create(address);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        // the guest login: one open id per device id
        server.createContext("/login", exchange -> {
            JsonElement body = parse(exchange);
            JsonElement deviceId = body.isJsonObject() ? body.getAsJsonObject().get("deviceid") : null;
            reply(exchange, deviceId == null ? Map.of("code", 1, "msg", "no device id")
                    : Map.of("code", 0, "msg", "ok", "openid",
                    openIds.computeIfAbsent(deviceId.getAsString(), id -> UUID.randomUUID().toString())));
        });
        // the report: a JSON array of event objects is kept and accepted with cent 10007
        server.createContext("/report", exchange -> {
            JsonElement body = parse(exchange);
            boolean accepted = body.isJsonArray();
            if (accepted) {
                for (JsonElement event : body.getAsJsonArray()) {
                    accepted &= event.isJsonObject();
                }
            }
            if (accepted) {
                events.addAll(gson.fromJson(body, new TypeToken<List<Map<String, Object>>>() { }.getType()));
            }
            reply(exchange, accepted ? Map.of("cent", "10007", "tims", tims) : Map.of("cent", "10002"));
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private static JsonElement parse(HttpExchange exchange) throws IOException {
        try {
            return JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            return JsonNull.INSTANCE;
        }
    }

    private static void reply(HttpExchange exchange, Object body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
