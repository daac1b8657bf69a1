/*
 * Acts as a second client of the backend over plain HTTP, so tests can send the other side's
 * requests and read server state without the app. login posts the phone and password without a
 * token and keeps the im_id and token from the response's data object. post, synced and remark
 * then all go through call with that token. call form-encodes name/value pairs, POSTs them, fails
 * on any status other than 200 and parses the body as a JSON object.
 */
package com.allavik.allavik.friends;

import com.allavik.server.Backend;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Test helper: the other person, acting on the backend stand-in over HTTP with its own login token. */
final class Other {

    /**
     * imId is read directly by tests as this account's id in request fields.
     */
    final String imId;
    private final String baseUrl;
    private final String token;

    private Other(String baseUrl, String imId, String token) {
        this.baseUrl = baseUrl;
        this.imId = imId;
        this.token = token;
    }

    /** Logs in with the phone and Session's password. */
    static Other login(Backend backend, String phone) {
        // The password must match the one register or Session.newAccount used for this phone.
        JsonObject data = call(backend.baseUrl(), null, "/api/user_control/login", "username", phone, "password", "secret123")
                .getAsJsonObject("data");
        return new Other(backend.baseUrl(), data.get("im_id").getAsString(), data.get("token").getAsString());
    }

    /** A form POST with this account's token; returns the envelope's code. */
    int post(String path, String... fields) {
        // Only the envelope's code is returned; a failure shows up as a non-zero code, not as an
        // exception.
        return call(baseUrl, token, path, fields).get("code").getAsInt();
    }

    /** The im_ids in one of this account's synchronised lists ("friendsList", "addFriendList", "matchList"). */
    List<String> synced(String listName) {
        // Every call makes a fresh Synchronize request, so the result reflects the server at that
        // moment.
        JsonArray list = call(baseUrl, token, "/api/friend/Synchronize", "username", imId)
                .getAsJsonObject("data").getAsJsonArray(listName);
        List<String> ids = new ArrayList<>();
        for (JsonElement item : list) {
            ids.add(item.getAsJsonObject().get("im_id").getAsString());
        }
        return ids;
    }

    /** This account's remark for a friend, as the sync hands it out (null when none). */
    String remark(String friend) {
        JsonArray list = call(baseUrl, token, "/api/friend/Synchronize", "username", imId)
                .getAsJsonObject("data").getAsJsonArray("friendsList");
        for (JsonElement item : list) {
            JsonObject bean = item.getAsJsonObject();
            if (bean.get("im_id").getAsString().equals(friend)) {
                // A JSON null friendName becomes Java null.
                return bean.get("friendName").isJsonNull() ? null : bean.get("friendName").getAsString();
            }
        }
        // A friend missing from the list fails the test instead of returning null.
        throw new AssertionError(friend + " is not a friend");
    }

    private static JsonObject call(String baseUrl, String token, String path, String... fields) {
        try {
            StringBuilder form = new StringBuilder();
            // fields alternate name and value. Only values are URL-encoded, as UTF-8, so
            // ("username", "a b") gives "username=a+b"; an odd count throws on fields[i + 1].
            for (int i = 0; i < fields.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                        .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            // The path's leading slash is dropped, so baseUrl must end with one:
            // "/api/friend/agree" is appended as "api/friend/agree".
            HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path.substring(1)).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            if (token != null) {
                // The token goes in as "Token <token>"; login passes null and sends no header.
                connection.setRequestProperty("Authorization", "Token " + token);
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Any status but 200 fails before the body is read; the envelope code is left to the
            // callers.
            if (connection.getResponseCode() != 200) {
                throw new AssertionError(path + " answered HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    body.write(buffer, 0, n);
                }
            }
            // The body is decoded as UTF-8, and its top level must be an object, or
            // getAsJsonObject throws.
            return new JsonParser().parse(body.toString("UTF-8")).getAsJsonObject();
        } catch (IOException e) {
            // I/O failures are rethrown unchecked so the helpers need no throws clauses.
            throw new RuntimeException(e);
        }
    }
}
