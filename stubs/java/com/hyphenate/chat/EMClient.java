/* Stand-in for the Hyphenate IM SDK's EMClient, running on a JVM with no native code. init() keeps the
 * context and options and sets up PathUtil. login() succeeds only for an account registered on the
 * in-process IM server (ImServer, fed through EMStandIn.registerAccount) with that password; otherwise
 * EMCallBack.onError gets the SDK's error code (101 empty user name, 102 empty password, 200 already signed
 * in, 202 wrong password, 204 no such user). One account at a time is signed in on this client.
 * Threading, as in the real SDK: login/logout callbacks, connection listeners, message listeners and send
 * status callbacks run on the stand-in's background dispatcher thread (one thread, in order), never on the
 * caller's thread; attachment downloads complete on the caller's thread (the file is already local). */
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.PathUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {

    // Error codes, as the SDK's EMError numbers them.
    static final int INVALID_USER_NAME = 101;
    static final int INVALID_PASSWORD = 102;
    static final int USER_ALREADY_LOGIN = 200;
    static final int USER_NOT_LOGIN = 201;
    static final int USER_AUTHENTICATION_FAILED = 202;
    static final int USER_NOT_FOUND = 204;
    static final int USER_LOGIN_ANOTHER_DEVICE = 206;
    static final int USER_REMOVED = 207;
    static final int USER_KICKED_BY_CHANGE_PASSWORD = 216;
    static final int USER_KICKED_BY_OTHER_DEVICE = 217;
    static final int SERVER_SERVICE_RESTRICTED = 305;
    static final int FILE_NOT_FOUND = 400;
    static final int MESSAGE_INVALID = 500;

    private static final String TAG = "EMClient";
    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMContactManager contactManager = new EMContactManager();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private volatile Context appContext;
    private volatile EMOptions options = new EMOptions();
    private String pendingPushToken;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context, EMOptions options) {
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.options = options != null ? options : new EMOptions();
        PathUtil.getInstance().initDirs(appContext, getCurrentUser());
    }

    public void setDebugMode(boolean debugMode) {
        EMLog.setDebugMode(debugMode);
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public EMOptions getOptions() {
        return options;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    /** The account signed in on this client, or null. */
    public String getCurrentUser() {
        synchronized (ImServer.LOCK) {
            return ImServer.signedIn();
        }
    }

    public void login(final String username, final String password, final EMCallBack callback) {
        ImServer.dispatch(new Runnable() {
            @Override
            public void run() {
                int error = 0;
                List<EMMessage> waiting = null;
                List<EMMessage> readAcks = null;
                synchronized (ImServer.LOCK) {
                    if (ImServer.signedIn() != null) {
                        error = USER_ALREADY_LOGIN;
                    } else if (username == null || username.isEmpty()) {
                        error = INVALID_USER_NAME;
                    } else if (password == null || password.isEmpty()) {
                        error = INVALID_PASSWORD;
                    } else if (!ImServer.hasAccount(username)) {
                        error = USER_NOT_FOUND;
                    } else if (!password.equals(ImServer.password(username))) {
                        error = USER_AUTHENTICATION_FAILED;
                    } else {
                        ImServer.setSignedIn(username);
                        ImServer.openConversations(username);
                        if (pendingPushToken != null) {
                            ImServer.setPushToken(username, pendingPushToken);
                            pendingPushToken = null;
                        }
                        waiting = ImServer.takeOfflineMessages(username);
                        readAcks = ImServer.takeOfflineReadAcks(username);
                    }
                }
                if (error != 0) {
                    EMLog.e(TAG, "login " + username + " failed: " + error);
                    if (callback != null) {
                        callback.onError(error, describe(error));
                    }
                    return;
                }
                if (appContext != null) {
                    PathUtil.getInstance().initDirs(appContext, username);
                }
                if (callback != null) {
                    callback.onSuccess();
                }
                for (EMConnectionListener listener : connectionListeners) {
                    listener.onConnected();
                }
                chatManager.notifyReceived(waiting);
                chatManager.notifyRead(readAcks);
            }
        });
    }

    /** Signs the account out; with unbindToken its push token is dropped from the server. */
    public void logout(final boolean unbindToken, final EMCallBack callback) {
        ImServer.dispatch(new Runnable() {
            @Override
            public void run() {
                synchronized (ImServer.LOCK) {
                    String user = ImServer.signedIn();
                    if (user != null && unbindToken) {
                        ImServer.setPushToken(user, null);
                    }
                    ImServer.setSignedIn(null);
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /** Binds the Huawei push token to the signed-in account (to the next one that signs in, if none is). */
    public void sendHMSPushTokenToServer(String token) {
        synchronized (ImServer.LOCK) {
            String user = ImServer.signedIn();
            if (user != null) {
                ImServer.setPushToken(user, token);
            } else {
                pendingPushToken = token;
            }
        }
    }

    // ---- used by the stand-in only ----

    /** A forced event: the connection listeners hear onDisconnected(code); a kick also signs the account out. */
    void disconnect(final int errorCode) {
        ImServer.dispatch(new Runnable() {
            @Override
            public void run() {
                synchronized (ImServer.LOCK) {
                    if (ImServer.signedIn() == null) {
                        return;
                    }
                    if (errorCode == USER_LOGIN_ANOTHER_DEVICE || errorCode == USER_REMOVED
                            || errorCode == USER_KICKED_BY_CHANGE_PASSWORD || errorCode == USER_KICKED_BY_OTHER_DEVICE
                            || errorCode == SERVER_SERVICE_RESTRICTED) {
                        ImServer.setSignedIn(null);
                    }
                }
                for (EMConnectionListener listener : connectionListeners) {
                    listener.onDisconnected(errorCode);
                }
            }
        });
    }

    /** EMStandIn.reset: forgets the listeners and the pending token; init's context and options stay. */
    void forgetListeners() {
        connectionListeners.clear();
        chatManager.forgetListeners();
        synchronized (ImServer.LOCK) {
            pendingPushToken = null;
        }
    }

    static String describe(int error) {
        switch (error) {
            case INVALID_USER_NAME:
                return "invalid user name";
            case INVALID_PASSWORD:
                return "invalid password";
            case USER_ALREADY_LOGIN:
                return "a user is already signed in";
            case USER_NOT_LOGIN:
                return "no user is signed in";
            case USER_AUTHENTICATION_FAILED:
                return "wrong user name or password";
            case USER_NOT_FOUND:
                return "user not found";
            case FILE_NOT_FOUND:
                return "file not found";
            default:
                return "error " + error;
        }
    }
}
