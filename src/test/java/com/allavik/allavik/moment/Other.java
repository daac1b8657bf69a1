/*
 * Plays another signed-in person who calls the backend over HTTP as their own app would. An
 * instance holds the token and im_id from one login. Form calls go through call, multipart ones
 * through publish and setCover, and all of them end in send. send adds a "Token" Authorization
 * header when a token is present, returns {"http": status} for any non-200 reply, and otherwise
 * parses the body as a JSON object. post hands back that envelope whole so refusal codes can be
 * checked, while data insists on code 0 and unwraps data.
 */
package com.allavik.allavik.moment;

import com.allavik.server.Backend;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Test helper: another person signed in to the backend stand-in, calling it over HTTP as their own app would. */
final class Other {

    /**
     * One client shared by every instance and test.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Backend backend;
    private final String token;
    /**
     * The person's id as the backend knows it, sent as the username fields of requests.
     */
    final String imId;

    private Other(Backend backend, String token, String imId) {
        this.backend = backend;
        this.token = token;
        this.imId = imId;
    }

    static Other signIn(Backend backend, String phone) {
        // Login runs with no token and uses the password every test account shares.
        JsonObject data = call(backend, null, "/api/user_control/login", "username", phone, "password", "secret123")
                .getAsJsonObject("data");
        return new Other(backend, data.get("token").getAsString(), data.get("im_id").getAsString());
    }

    /** Publishes a moment as the app does (multipart, pictures as pic1..picN); returns the envelope. */
    JsonObject publish(String sentence, int isPublic, byte[]... pictures) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("username", imId).addFormDataPart("isPublic", String.valueOf(isPublic));
        if (sentence != null) {
            body.addFormDataPart("sentence", sentence);
        }
        for (int i = 0; i < pictures.length; i++) {
            // Parts are numbered from pic1, while file names run p0, p1, and so on.
            body.addFormDataPart("pic" + (i + 1), "p" + i + ".png", RequestBody.create(MediaType.parse("image/png"), pictures[i]));
        }
        return send(new Request.Builder().url(backend.baseUrl() + "api/moment/addMoment").post(body.build()), token);
    }

    /** Sets this person's moment cover as the app does (multipart username and picture). */
    JsonObject setCover(byte[] picture) {
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("username", imId)
                .addFormDataPart("picture", "cover.png", RequestBody.create(MediaType.parse("image/png"), picture)).build();
        return send(new Request.Builder().url(backend.baseUrl() + "api/moment/setPhotoWall").post(body), token);
    }

    /** Everything this person's feed holds now, as a fresh refresh tells it: {momentMessageList, commentList}. */
    static JsonObject feed(Backend backend, String phone) {
        // Signs in anew on each call, so callers need not hold a session.
        Other other = signIn(backend, phone);
        return other.data("/api/moment/refreshMomentMessage", "username", other.imId).getAsJsonObject();
    }

    /** A call with no Authorization header. */
    static JsonObject anonymous(Backend backend, String path, String... fields) {
        return call(backend, null, path, fields);
    }

    /** The whole envelope {"code": n, "data": ...} of a form POST. */
    JsonObject post(String path, String... fields) {
        return call(backend, token, path, fields);
    }

    JsonElement data(String path, String... fields) {
        JsonObject envelope = post(path, fields);
        if (envelope.get("code").getAsInt() != 0) {
            throw new AssertionError(path + " answered " + envelope);
        }
        return envelope.get("data");
    }

    private static JsonObject call(Backend backend, String token, String path, String... fields) {
        FormBody.Builder form = new FormBody.Builder();
        // Fields come as name/value pairs, e.g. ("username", id), so the loop steps by two.
        for (int i = 0; i < fields.length; i += 2) {
            // a null field is left out, as Retrofit leaves it out
            if (fields[i + 1] != null) {
                form.add(fields[i], fields[i + 1]);
            }
        }
        // baseUrl ends with "/" and paths start with one, so the leading slash is dropped to avoid
        // doubling it.
        return send(new Request.Builder().url(backend.baseUrl() + path.substring(1)).post(form.build()), token);
    }

    private static JsonObject send(Request.Builder request, String token) {
        if (token != null) {
            request.header("Authorization", "Token " + token);
        }
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            // A non-200 body is not parsed; only its status survives.
            if (response.code() != 200) {
                JsonObject status = new JsonObject();
                status.addProperty("http", response.code());
                return status;
            }
            // The response is closed by try-with-resources after its body is read.
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            // Wrapped unchecked so test methods need not declare IOException.
            throw new RuntimeException(e);
        }
    }
}
