/* Stands in for the app's backend: a small HTTP server on 127.0.0.1 with its state in memory, started in-process by the tests and the start command. */
package com.allavik.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Wire rules: every enveloped endpoint answers HTTP 200 with {"code": n, "data": payload}, code 0
 * for success and otherwise a code of the app's ErrorMessages table with data null. Routes that
 * take an Authorization header need "Token <token>" of a live login, else HTTP 401 with no body.
 * The topic list is a bare JSON list. Uploaded files are served at /files/<name>.
 */
public final class Backend {

    interface Handler {
        Object handle(Call call) throws Call.ApiError;
    }

    private static final class Route {
        final boolean auth;
        final boolean raw;
        final Handler handler;

        Route(boolean auth, boolean raw, Handler handler) {
            this.auth = auth;
            this.raw = raw;
            this.handler = handler;
        }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    final State state;
    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, Route> exact = new HashMap<>();
    /** Routes ending in "/{}", keyed by the path up to and including that slash. */
    private final Map<String, Route> prefixed = new HashMap<>();

    private Backend() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        state = new State("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        state.addTopic("热门", "今天有什么开心的事？");
        state.addTopic("热门", "最近在追什么剧？");
        state.addTopic("热门", "推荐一首单曲循环的歌");
        state.addTopic("校园", "食堂哪个窗口最好吃？");
        state.addTopic("校园", "期末周怎么熬过去？");
        AccountRoutes.register(this);
        SocialRoutes.register(this);
        MomentRoutes.register(this);
        MatchRoutes.register(this);
        MineRoutes.register(this);
        FriendRoutes.register(this);
        server.createContext("/", this::serve);
        server.start();
    }

    /**
     * Starts a fresh backend and points the app's base URLs (System properties
     * allavik.url.base_api and allavik.url.match_up) at it.
     */
    public static Backend start() {
        Backend backend;
        try {
            backend = new Backend();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("allavik.url.base_api", backend.state.baseUrl);
        System.setProperty("allavik.url.match_up", backend.state.baseUrl);
        return backend;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** "http://127.0.0.1:<port>/". */
    public String baseUrl() {
        return state.baseUrl;
    }

    /** The last SMS or e-mail code sent to this phone or address, or null. */
    public String lastCode(String phoneOrEmail) {
        synchronized (state) {
            return state.lastSent.get(phoneOrEmail.contains("@") ? phoneOrEmail.toLowerCase() : phoneOrEmail);
        }
    }

    /**
     * Seeds a fully signed-up account whose student check has passed (phone or email may be null)
     * and registers its IM account. Returns its im_id.
     */
    public String register(String phone, String email, String password, String nickname, int gender,
                           String birthday, String university) {
        synchronized (state) {
            State.Account account = state.createAccount(phone, email == null ? null : email.toLowerCase(), password);
            account.nickname = nickname;
            account.gender = gender;
            account.birthday = birthday;
            account.university = university;
            account.cardStatus = "success";
            // Sign-up always uploads a profolio, so a seeded account gets one too.
            account.avatar = state.store(new Call.Part("avatar.png", avatarPng()));
            return account.imId;
        }
    }

    /** A small one-colour PNG. */
    private static byte[] avatarPng() {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0x4A90E2));
        graphics.fillRect(0, 0, 48, 48);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** Makes two accounts friends, without remarks. */
    public void makeFriends(String imId, String otherImId) {
        synchronized (state) {
            state.befriend(imId, otherImId);
        }
    }

    /** Gives an account the profile picture sign-up would have uploaded (register seeds none); returns its URL. */
    public String setAvatar(String imId, byte[] png) {
        synchronized (state) {
            State.Account account = state.accounts.get(imId);
            account.avatar = state.store(new Call.Part("avatar.png", png));
            return account.avatar;
        }
    }

    /** Records a friend request sent at the given time (ms), as if delivered then; the receiver learns of it at its next sync. */
    public void invite(String fromImId, String toImId, long time) {
        synchronized (state) {
            state.removeInvitation(fromImId, toImId);
            state.invitations.add(new State.Invitation(fromImId, toImId, time));
        }
    }

    /** Records a match between two accounts with its confidence and each one's sentence. */
    public void makeMatch(String imId, String otherImId, double confidence, String sentence, String otherSentence) {
        synchronized (state) {
            state.matches.add(new State.Match(imId, otherImId, System.currentTimeMillis(), confidence, sentence,
                    otherSentence));
        }
    }

    /** Whether this account's match request waits for a partner. */
    public boolean waitsForMatch(String imId) {
        synchronized (state) {
            return state.waiting.stream().anyMatch(request -> request.imId.equals(imId));
        }
    }

    /** Posts a moment (isPublic 1 public, 0 private) with picture URLs; returns its id. */
    public long postMoment(String imId, String content, int isPublic, String... pictureUrls) {
        synchronized (state) {
            return state.addMoment(imId, content, isPublic, Arrays.asList(pictureUrls)).id;
        }
    }

    /** Lets time pass for the codes sent so far (SMS codes last 5 minutes, e-mail codes 12 hours). */
    public void ageCodes(long millis) {
        synchronized (state) {
            state.codes.replaceAll((address, code) -> new State.Code(code.code, code.expires - millis, code.usage));
        }
    }

    /** The reviewer's decision on the student card sent for this phone. */
    public void reviewCard(String phone, boolean passed) {
        synchronized (state) {
            State.Account account = state.byPhone(phone);
            if (account != null) {
                account.cardStatus = passed ? "success" : "failed";
            } else if (state.pending.containsKey(phone)) {
                state.pending.get(phone).cardStatus = passed ? "success" : "failed";
            }
        }
    }

    /** An enveloped route; a path ending in "/{}" takes its last segment as Call.pathParam. */
    void route(String path, boolean auth, Handler handler) {
        add(path, new Route(auth, false, handler));
    }

    /** A route answered with the handler's result as bare JSON. */
    void rawRoute(String path, Handler handler) {
        add(path, new Route(false, true, handler));
    }

    private void add(String path, Route route) {
        if (path.endsWith("/{}")) {
            prefixed.put(path.substring(0, path.length() - 2), route);
        } else {
            exact.put(path, route);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                State.Upload upload;
                synchronized (state) {
                    upload = state.files.get(path.substring("/files/".length()));
                }
                if (upload == null) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    send(exchange, upload.contentType, upload.data);
                }
                return;
            }
            Route route = exact.get(path);
            String pathParam = null;
            int slash = path.lastIndexOf('/');
            if (route == null && slash > 0) {
                route = prefixed.get(path.substring(0, slash + 1));
                pathParam = path.substring(slash + 1);
            }
            if (route == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            Call call = Call.read(exchange, pathParam);
            String json;
            synchronized (state) {
                if (route.auth) {
                    call.session = state.session(call.authorization);
                    if (call.session == null) {
                        exchange.sendResponseHeaders(401, -1);
                        return;
                    }
                    call.account = state.accounts.get(call.session.imId);
                }
                int code = 0;
                Object data;
                try {
                    data = route.handler.handle(call);
                } catch (Call.ApiError e) {
                    code = e.code;
                    data = null;
                }
                if (route.raw) {
                    json = GSON.toJson(data);
                } else {
                    Map<String, Object> envelope = new LinkedHashMap<>();
                    envelope.put("code", code);
                    envelope.put("data", data);
                    json = GSON.toJson(envelope);
                }
            }
            send(exchange, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
