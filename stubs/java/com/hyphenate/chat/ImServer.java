/* Stand-in only (no Hyphenate class): the in-process "IM server" behind the Hyphenate SDK stand-in. It holds
 * the registered accounts and passwords, every account's conversations (per account, so a re-login shows
 * them again), the messages and read acks that reached an account while it was not signed in on this
 * client (handed to the listeners at its next login, as the real server delivers offline messages), push
 * tokens, black lists, and the one account signed in on this client. All of it is guarded by LOCK.
 * Listener and callback calls run outside the lock on one background dispatcher thread, in the order they
 * were scheduled. */
package com.hyphenate.chat;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

final class ImServer {

    static final Object LOCK = new Object();

    private static final String TAG = "EMStandIn";

    private static final Map<String, String> passwords = new HashMap<>();
    private static final Map<String, Map<String, EMConversation>> conversations = new HashMap<>();
    private static final Map<String, List<EMMessage>> offlineMessages = new HashMap<>();
    private static final Map<String, List<EMMessage>> offlineReadAcks = new HashMap<>();
    private static final Map<String, String> pushTokens = new HashMap<>();
    private static final Map<String, Set<String>> blackLists = new HashMap<>();
    private static String signedIn;
    private static ExecutorService dispatcher = newDispatcher();

    private ImServer() {
    }

    private static ExecutorService newDispatcher() {
        return Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "EMStandIn-dispatcher");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    /** Runs the task on the dispatcher thread; an exception thrown by app code there is logged, not rethrown. */
    static void dispatch(final Runnable task) {
        ExecutorService executor;
        synchronized (LOCK) {
            executor = dispatcher;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable t) {
                    Log.e(TAG, "listener or callback failed", t);
                }
            }
        });
    }

    // ---- the methods below expect the caller to hold LOCK ----

    static void registerAccount(String username, String password) {
        passwords.put(username, password);
    }

    static boolean hasAccount(String username) {
        return passwords.containsKey(username);
    }

    static String password(String username) {
        return passwords.get(username);
    }

    static String signedIn() {
        return signedIn;
    }

    static void setSignedIn(String username) {
        signedIn = username;
    }

    /** The account's conversations (an empty map made for it on first use). */
    static Map<String, EMConversation> conversationsOf(String account) {
        Map<String, EMConversation> map = conversations.get(account);
        if (map == null) {
            map = new HashMap<>();
            conversations.put(account, map);
        }
        return map;
    }

    static EMConversation conversation(String account, String conversationId, boolean create) {
        Map<String, EMConversation> map = conversationsOf(account);
        EMConversation conversation = map.get(conversationId);
        if (conversation == null && create) {
            conversation = new EMConversation(conversationId);
            map.put(conversationId, conversation);
        }
        return conversation;
    }

    static EMMessage findMessage(String account, String msgId) {
        for (EMConversation conversation : conversationsOf(account).values()) {
            EMMessage message = conversation.find(msgId);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    /** Keeps the message in the account's conversation with its peer. Command messages are not stored. */
    static void store(String account, EMMessage message) {
        if (message.getType() == EMMessage.Type.CMD) {
            return;
        }
        EMConversation conversation = conversation(account, message.conversationId(), true);
        if (conversation.find(message.getMsgId()) == null) {
            conversation.insert(message);
        }
    }

    /**
     * Hands the recipient's copy to its account. Returns true when that account is the one signed in on this
     * client, whose listeners the caller then tells; otherwise the copy waits for the account's next login.
     */
    static boolean deliver(EMMessage copy) {
        String recipient = copy.getTo();
        store(recipient, copy);
        if (recipient.equals(signedIn)) {
            return true;
        }
        enqueue(offlineMessages, recipient, copy);
        return false;
    }

    /**
     * A read ack for a message the account sent. Returns true when that account is signed in on this client,
     * whose listeners the caller then tells; otherwise it waits for the account's next login.
     */
    static boolean deliverReadAck(String sender, EMMessage sent) {
        if (sender.equals(signedIn)) {
            return true;
        }
        enqueue(offlineReadAcks, sender, sent);
        return false;
    }

    static List<EMMessage> takeOfflineMessages(String account) {
        return take(offlineMessages, account);
    }

    static List<EMMessage> takeOfflineReadAcks(String account) {
        return take(offlineReadAcks, account);
    }

    private static void enqueue(Map<String, List<EMMessage>> queues, String account, EMMessage message) {
        List<EMMessage> queue = queues.get(account);
        if (queue == null) {
            queue = new ArrayList<>();
            queues.put(account, queue);
        }
        queue.add(message);
    }

    private static List<EMMessage> take(Map<String, List<EMMessage>> queues, String account) {
        List<EMMessage> queue = queues.remove(account);
        return queue == null ? new ArrayList<EMMessage>() : queue;
    }

    /** Sign-in: each conversation holds only its latest message in memory. */
    static void openConversations(String account) {
        for (EMConversation conversation : conversationsOf(account).values()) {
            conversation.resetWindow();
        }
    }

    static void setPushToken(String account, String token) {
        if (token == null) {
            pushTokens.remove(account);
        } else {
            pushTokens.put(account, token);
        }
    }

    static Set<String> blackListOf(String account) {
        Set<String> set = blackLists.get(account);
        if (set == null) {
            set = new HashSet<>();
            blackLists.put(account, set);
        }
        return set;
    }

    /** Forgets accounts, messages, tokens and the signed-in account; queued dispatches are dropped. */
    static void reset() {
        passwords.clear();
        conversations.clear();
        offlineMessages.clear();
        offlineReadAcks.clear();
        pushTokens.clear();
        blackLists.clear();
        signedIn = null;
        dispatcher.shutdownNow();
        dispatcher = newDispatcher();
    }
}
