/* Stand-in for the Hyphenate IM SDK's EMConversation: one account's one-to-one conversation with a peer.
 * It keeps every stored message of the conversation in time order (the SDK's local database) and a window of
 * them held "in memory": getAllMessages() returns that window, which starts at sign-in with the latest message
 * only, grows with each sent or received message, and takes older pages through loadMoreMsgFromDB.
 * All state is guarded by ImServer.LOCK. */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    public enum EMConversationType {
        Chat
    }

    private final String conversationId;
    private final List<EMMessage> messages = new ArrayList<>();
    /** Index in messages of the first message held in memory. */
    private int windowStart;

    EMConversation(String conversationId) {
        this.conversationId = conversationId;
    }

    public String conversationId() {
        return conversationId;
    }

    public void markAllMessagesAsRead() {
        synchronized (ImServer.LOCK) {
            for (EMMessage message : messages) {
                message.setUnread(false);
            }
        }
    }

    /** A copy of the messages held in memory, oldest first. */
    public List<EMMessage> getAllMessages() {
        synchronized (ImServer.LOCK) {
            return new ArrayList<>(messages.subList(windowStart, messages.size()));
        }
    }

    /** Number of stored messages, in memory or not. */
    public int getAllMsgCount() {
        synchronized (ImServer.LOCK) {
            return messages.size();
        }
    }

    public int getUnreadMsgCount() {
        synchronized (ImServer.LOCK) {
            int count = 0;
            for (EMMessage message : messages) {
                if (message.isUnread()) {
                    count++;
                }
            }
            return count;
        }
    }

    /** The latest message (brought into memory if it was not), or null when the conversation is empty. */
    public EMMessage getLastMessage() {
        synchronized (ImServer.LOCK) {
            if (messages.isEmpty()) {
                return null;
            }
            if (windowStart >= messages.size()) {
                windowStart = messages.size() - 1;
            }
            return messages.get(messages.size() - 1);
        }
    }

    /**
     * Brings into memory up to pageSize stored messages older than startMsgId (the newest pageSize when
     * startMsgId is null or empty) and returns them oldest first. An unknown id loads nothing.
     */
    public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        synchronized (ImServer.LOCK) {
            int end;
            if (startMsgId == null || startMsgId.isEmpty()) {
                end = messages.size();
            } else {
                end = indexOf(startMsgId);
                if (end < 0) {
                    return new ArrayList<>();
                }
            }
            int start = Math.max(0, end - Math.max(0, pageSize));
            List<EMMessage> page = new ArrayList<>(messages.subList(start, end));
            windowStart = Math.min(windowStart, start);
            return page;
        }
    }

    public void removeMessage(String msgId) {
        synchronized (ImServer.LOCK) {
            int index = indexOf(msgId);
            if (index < 0) {
                return;
            }
            messages.remove(index);
            if (index < windowStart) {
                windowStart--;
            }
        }
    }

    // ---- used by the stand-in only; callers hold ImServer.LOCK ----

    /** Stores the message in time order; one later in time than the window's start is held in memory. */
    void insert(EMMessage message) {
        int index = messages.size();
        while (index > 0 && messages.get(index - 1).getMsgTime() > message.getMsgTime()) {
            index--;
        }
        messages.add(index, message);
        if (index < windowStart) {
            windowStart++;
        }
    }

    EMMessage find(String msgId) {
        int index = indexOf(msgId);
        return index < 0 ? null : messages.get(index);
    }

    /** Sign-in: only the latest message is held in memory, as after the SDK loads its conversations. */
    void resetWindow() {
        windowStart = Math.max(0, messages.size() - 1);
    }

    /** loadAllConversations: a conversation with nothing in memory gets its latest message. */
    void ensureLoaded() {
        if (windowStart >= messages.size()) {
            resetWindow();
        }
    }

    private int indexOf(String msgId) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgId().equals(msgId)) {
                return i;
            }
        }
        return -1;
    }
}
