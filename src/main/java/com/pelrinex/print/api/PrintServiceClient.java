/*
 * Singleton client for the print service's JSON HTTP API. Public calls go through enqueue, which
 * registers a cancel flag, captures the current access token and runs send on a background Task.
 * send builds the URL from ApiConfig, writes an optional form body, reads the JSON reply and
 * throws ApiException on an error status. The result or error reaches the caller through
 * ResponseCallback.dispatch together with the flag, and the flag then leaves the running set on
 * the main thread. init must run before any call, because send broadcasts token invalidation with
 * the stored context.
 */
package com.pelrinex.print.api;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.pelrinex.print.callback.CallbackDispatcher;
import com.pelrinex.print.callback.ResponseCallback;
import com.pelrinex.print.exception.ApiException;
import com.pelrinex.print.models.PasswordChangeRequest;
import com.pelrinex.print.models.User;
import com.pelrinex.print.models.UserStats;
import com.pelrinex.print.oauth.OAuthManager;
import com.pelrinex.print.task.Task;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * HTTP calls to the print service with the session token, off the main thread.
 */
public final class PrintServiceClient {

    /**
     * Sent locally when the service no longer knows the session token.
     */
    public static final String TOKEN_INVALIDATION_ACTION = "Breezy_Print_Token_Invalidation_Action";

    private static final PrintServiceClient INSTANCE = new PrintServiceClient();
    /**
     * Flags of calls not yet finished; a concurrent set, since queuing, cancelling and the
     * main-thread removal all touch it.
     */
    private static final Set<AtomicBoolean> RUNNING = ConcurrentHashMap.newKeySet();

    /**
     * Application context, so the singleton holds no activity; null until init runs.
     */
    private Context context;

    /**
     * Turns a successful reply into the call's result; a JSONException it throws reaches the
     * callback as the error.
     */
    private interface Parser<T> {
        T parse(JSONObject reply) throws JSONException;
    }

    private PrintServiceClient() {
    }

    public static PrintServiceClient getInstance() {
        return INSTANCE;
    }

    public void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public void changePassword(PasswordChangeRequest request, ResponseCallback<User> callback) {
        // Posts the request's form and builds the User from the reply's user object; a reply
        // without that object fails with JSONException, delivered as the error.
        enqueue("POST", "/users/password", request.toForm(), callback, reply -> new User(reply.getJSONObject("user")));
    }

    public void fetchUserStats(ResponseCallback<UserStats> callback) {
        // No body is sent; the whole reply object goes to the UserStats constructor.
        enqueue("GET", "/users/stats", null, callback, UserStats::new);
    }

    /**
     * The running calls are cancelled: their callbacks get onComplete only.
     */
    public static void cancelRequests() {
        // The HTTP exchange itself is not interrupted; only the flag that dispatch receives
        // changes.
        for (AtomicBoolean cancelled : RUNNING) {
            cancelled.set(true);
        }
        // Empties the set at once; each task's later removal of its own flag then finds nothing to
        // remove.
        RUNNING.clear();
    }

    private <T> void enqueue(String method, String path, Map<String, String> form,
                             ResponseCallback<T> callback, Parser<T> parser) {
        // A fresh flag for each call, shared by the set and the task, so a cancel reaches exactly
        // the calls running at that moment.
        AtomicBoolean cancelled = new AtomicBoolean();
        RUNNING.add(cancelled);
        // Read on the calling thread when the call is queued, so a token that changes afterwards
        // does not affect this request.
        String token = OAuthManager.getInstance().getAccessToken();
        new Task() {
            @Override
            protected void doWork() {
                T result = null;
                Exception error = null;
                try {
                    // Any failure, whether network, error status or parsing, is caught and passed
                    // on as the error, with a null result.
                    result = parser.parse(send(method, path, form, token));
                } catch (Exception e) {
                    error = e;
                }
                callback.dispatch(result, error, cancelled);
                // Running until its callback has run, so a cancel before then still stops it.
                CallbackDispatcher.dispatch(CallbackDispatcher.CallbackThread.MAIN_THREAD, () -> RUNNING.remove(cancelled));
            }
        }.execute();
    }

    /**
     * Sends one request and returns the service's JSON reply.
     *
     * @throws ApiException with the service's message when it refuses
     */
    public JSONObject send(String method, String path, Map<String, String> form, String token) throws Exception {
        // Trailing slashes are stripped from the base before the path, which starts with one: a
        // base ending in api// plus /users/stats ends in api/users/stats.
        URL url = new URL(ApiConfig.getBaseApiUrl().replaceAll("/+$", "") + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod(method);
            // Timeouts in milliseconds, 15 seconds to connect and 30 to read; exceeding either
            // throws, and the caller receives it as the error.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // A null token sends the request without an Authorization header.
            if (token != null) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
            if (form != null) {
                // Only a non-null form produces a body; the stats call passes null and sends none.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(encode(form).getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            // Statuses of 400 and up are read from the error stream, since getInputStream throws
            // for them.
            JSONObject reply = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
            if (status < 400) {
                return reply;
            }
            // Only an error field equal to invalid_token triggers the local broadcast; any other
            // error status just throws.
            if ("invalid_token".equals(reply.optString("error"))) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(TOKEN_INVALIDATION_ACTION));
            }
            // The message falls back to the status: a 500 with an empty body reads as an empty
            // object and gives "HTTP 500".
            throw new ApiException(reply.optString("error_message", "HTTP " + status));
        } finally {
            // Runs on success, on ApiException and on I/O failure alike.
            connection.disconnect();
        }
    }

    private static String encode(Map<String, String> form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> field : form.entrySet()) {
            // Null values are skipped along with their key, so {a=1, b=null, c=2} encodes as
            // a=1&c=2, in the map's iteration order.
            if (field.getValue() == null) {
                continue;
            }
            if (body.length() > 0) {
                body.append('&');
            }
            // URLEncoder's form encoding turns a space into + and & into %26, so no value can
            // break the field separators.
            body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(field.getValue(), "UTF-8"));
        }
        return body.toString();
    }

    private static JSONObject read(InputStream in) throws Exception {
        // getErrorStream gives null when the server sent no error body; that case becomes an empty
        // object, the same as an empty body.
        if (in == null) {
            return new JSONObject();
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4096-byte chunks until end of stream, collecting the whole body before
            // decoding it as UTF-8.
            for (int n; (n = stream.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            String body = bytes.toString("UTF-8");
            // A body that is not JSON makes the constructor throw JSONException, even for an error
            // status, and the caller receives that instead of an ApiException.
            return body.isEmpty() ? new JSONObject() : new JSONObject(body);
        }
    }
}
