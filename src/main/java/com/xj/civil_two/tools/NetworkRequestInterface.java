/*
 * Builds and sends one form POST per instance. getInterface gives a fresh instance; setUrl,
 * addData and getState fill in the path, reply class, fields and callbacks; requestData then sends
 * it. The request and reply parsing run on a new thread. A single Runnable is posted to the main
 * thread with the result: onSuccess with the data converted to the class given in setUrl,
 * onAbnormal for a refused reply, or onError for a failed request or an unreadable reply.
 * Instances are not reused.
 */
package com.xj.civil_two.tools;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * One request to the app's server. Wire format: a POST of form fields (UTF-8) to the server's
 * address plus the path; the reply is JSON {"code": "200", "msg": "...", "data": object, array or
 * null}. Any other code is a refusal that goes to onAbnormal(code, msg).
 */
public class NetworkRequestInterface {

    private static final String TAG = "NetworkRequest";
    private static final String DEFAULT_SERVER = "http://api.app-host.example";
    /**
     * Bound to the main looper, so the callbacks can touch views.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String path;
    private Class<?> dataClass;
    private final StringBuilder form = new StringBuilder();
    private State state;

    public interface State {
        void onSuccess(ArrayList list) throws JSONException;

        void onAbnormal(String code, String msg);

        void onError();
    }

    /** The server's address: the system property civil_two.server, else the app's own server. */
    public static String server() {
        // Setting the system property civil_two.server before a request points every later request
        // at that address.
        return System.getProperty("civil_two.server", DEFAULT_SERVER);
    }

    public static NetworkRequestInterface getInterface() {
        return new NetworkRequestInterface();
    }

    public NetworkRequestInterface setUrl(String path, Class<?> dataClass) {
        this.path = path;
        this.dataClass = dataClass;
        return this;
    }

    public NetworkRequestInterface addData(String name, String value) {
        try {
            // E.g. addData("a", "1 2") then addData("b", "x") gives a=1+2&b=x. A null value is
            // sent as an empty field, name=.
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(name, "UTF-8")).append('=')
                    .append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
        } catch (IOException e) {
            // URLEncoder signals an unknown charset with an IOException subclass, which cannot
            // arise for UTF-8.
            throw new IllegalStateException(e);
        }
        return this;
    }

    public NetworkRequestInterface getState(State state) {
        this.state = state;
        return this;
    }

    /** Sends the request off the main thread and calls back on the main thread. */
    public void requestData() {
        new Thread(() -> {
            Runnable callback;
            try {
                // Network failures, including an HTTP error status (getInputStream throws for
                // those), and parse failures such as a non-object reply or a missing code all land
                // in the catch and become onError.
                callback = answer(post());
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, path + ": " + e);
                callback = state::onError;
            }
            // Each request posts exactly one callback to the main thread, whichever way it ended.
            MAIN.post(callback);
        }).start();
    }

    private String post() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server() + path).openConnection();
        // Timeouts of 10 s to connect and 20 s to read. Expiry throws an IOException, which ends
        // in onError.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            return bytes.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /** Reads a reply into the callback to run; a reply that can't be read throws. */
    private Runnable answer(String body) {
        JsonObject reply = JsonParser.parseString(body).getAsJsonObject();
        // Read as text, so a code sent as the number 200 also gives "200".
        String code = reply.get("code").getAsString();
        if (!code.equals("200")) {
            // A refusal without msg is passed on with "".
            String msg = reply.has("msg") ? reply.get("msg").getAsString() : "";
            return () -> state.onAbnormal(code, msg);
        }
        ArrayList<Object> list = new ArrayList<>();
        JsonElement data = reply.get("data");
        Gson gson = new Gson();
        // An array gives one object per element, and an object gives a list of one. A null, absent
        // or primitive data gives an empty list.
        if (data != null && data.isJsonArray()) {
            for (JsonElement item : data.getAsJsonArray()) list.add(gson.fromJson(item, dataClass));
        } else if (data != null && data.isJsonObject()) {
            list.add(gson.fromJson(data, dataClass));
        }
        // The reply is parsed on the worker thread; only the callback itself runs on the main
        // thread.
        return () -> {
            try {
                state.onSuccess(list);
            } catch (JSONException e) {
                // A JSONException from onSuccess is only logged, not turned into onError.
                Log.e(TAG, path + ": " + e);
            }
        };
    }
}
