/*
 * Sends JSON to the SDK's server and answers through an HttpListener. init must run first, because
 * it reads the base address from the app's resources. login and reportdata serialize their
 * arguments with JsonUtil and share post. post opens the connection on a new thread, writes the
 * body, and calls the listener on that same thread, not the main one.
 */
package com.cyvonor.pelmenex.net;

import android.content.Context;

import com.cyvonor.pelmenex.R;
import com.cyvonor.pelmenex.intf.net.HttpListener;
import com.cyvonor.pelmenex.utils.JsonUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Requests to the SDK's server, whose address is the app's setting sdk_server_url. Each request
 * runs on a thread of its own and answers there.
 */
public class HttpRequest {
    private static final HttpRequest instance = new HttpRequest();
    private String server;

    public static HttpRequest getInstances() {
        return instance;
    }

    public void init(Context context) {
        // Before this runs, server is null, so the address becomes "null/login". URL rejects it,
        // and the exception reaches onErrorResponse.
        server = context.getString(R.string.sdk_server_url);
    }

    public void login(String deviceId, int gameId, HttpListener listener) {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("deviceid", deviceId);
        // gameId is boxed, so Gson writes it as a JSON number beside the deviceid string.
        body.put("gameid", gameId);
        post("/login", JsonUtil.objetcToJson(body), listener);
    }

    public void reportdata(List<Map<String, Object>> datas, HttpListener listener) {
        post("/report", JsonUtil.objetcToJson(datas), listener);
    }

    private void post(final String path, final String body, final HttpListener listener) {
        new Thread(new Runnable() {
            public void run() {
                JSONObject reply;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(server + path).openConnection();
                    // Each limit is 10 s, one to connect and one per read. A timeout throws and
                    // ends in onErrorResponse.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                    int status = connection.getResponseCode();
                    // Only 200 counts as success; any other code, even another 2xx, fails without
                    // the body being read.
                    if (status != HttpURLConnection.HTTP_OK) {
                        listener.onErrorResponse("status " + status);
                        return;
                    }
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream text = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    // read returns -1 at the end of the stream. The loop also stops on 0, which a
                    // blocking read with a non-empty buffer does not return.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        text.write(buffer, 0, n);
                    }
                    in.close();
                    // A body that is not a JSON object throws here and becomes onErrorResponse
                    // with the exception's text.
                    reply = new JSONObject(text.toString("UTF-8"));
                } catch (Exception e) {
                    listener.onErrorResponse(e.toString());
                    return;
                }
                // Called outside the try, so an exception thrown by the listener is not turned
                // into onErrorResponse; it ends the thread instead.
                listener.onResponse(reply);
            }
        }).start();
    }
}
