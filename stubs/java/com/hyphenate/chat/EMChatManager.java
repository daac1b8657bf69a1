/* Stand-in for the Hyphenate IM SDK's EMChatManager: the signed-in account's conversations and messages on
 * the in-process IM server (ImServer). sendMessage stores the message in the sender's conversation at once
 * (status INPROGRESS), then on the dispatcher thread hands a copy to the recipient's account (its
 * conversation, unread), marks the message delivered, sets SUCCESS and runs the message's status callback
 * (onProgress(100) first for attachments), tells the sender's listeners onMessageDelivered, and, when the
 * recipient is the account signed in here, its listeners onMessageReceived / onCmdMessageReceived (otherwise
 * they hear it when the recipient signs in here, as offline messages). It fails
 * (FAIL, onError) when nobody is signed in (201), the recipient has no account (204) or an attachment file is
 * missing (400). Listeners are called on the dispatcher thread, like the real SDK's. */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    private final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<>();

    EMChatManager() {
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        messageListeners.remove(listener);
    }

    public void sendMessage(final EMMessage message) {
        final String sender;
        synchronized (ImServer.LOCK) {
            sender = ImServer.signedIn();
            message.setStatus(EMMessage.Status.INPROGRESS);
            if (sender != null) {
                if (message.getFrom() == null) {
                    message.setFrom(sender);
                }
                ImServer.store(sender, message);
            }
        }
        ImServer.dispatch(new Runnable() {
            @Override
            public void run() {
                transmit(sender, message);
            }
        });
    }

    private void transmit(String sender, EMMessage message) {
        int error = 0;
        EMMessage copy = null;
        boolean recipientHere = false;
        synchronized (ImServer.LOCK) {
            if (sender == null || !sender.equals(ImServer.signedIn())) {
                error = EMClient.USER_NOT_LOGIN;
            } else if (message.getTo() == null || !ImServer.hasAccount(message.getTo())) {
                error = EMClient.USER_NOT_FOUND;
            } else if (message.getBody() instanceof EMFileMessageBody
                    && !new File(((EMFileMessageBody) message.getBody()).getLocalUrl()).isFile()) {
                error = EMClient.FILE_NOT_FOUND;
            } else {
                copy = message.copyForRecipient();
                recipientHere = ImServer.deliver(copy);
                message.setDelivered(true);
                message.setProgress(100);
                message.setStatus(EMMessage.Status.SUCCESS);
            }
            if (error != 0) {
                message.setStatus(EMMessage.Status.FAIL);
            }
        }
        EMCallBack callback = message.getMessageStatusCallback();
        if (error != 0) {
            if (callback != null) {
                callback.onError(error, EMClient.describe(error));
            }
            return;
        }
        if (callback != null) {
            if (message.getBody() instanceof EMFileMessageBody) {
                callback.onProgress(100, null);
            }
            callback.onSuccess();
        }
        if (message.getType() != EMMessage.Type.CMD) {
            for (EMMessageListener listener : messageListeners) {
                listener.onMessageDelivered(Collections.singletonList(message));
            }
        }
        if (recipientHere) {
            notifyReceived(Collections.singletonList(copy));
        }
    }

    /** Stores a message in the signed-in account's conversation with its peer, without sending it. */
    public void saveMessage(EMMessage message) {
        synchronized (ImServer.LOCK) {
            String user = ImServer.signedIn();
            if (user != null) {
                ImServer.store(user, message);
            }
        }
    }

    public EMMessage getMessage(String msgId) {
        synchronized (ImServer.LOCK) {
            String user = ImServer.signedIn();
            return user == null ? null : ImServer.findMessage(user, msgId);
        }
    }

    public EMConversation getConversation(String id) {
        return getConversation(id, EMConversation.EMConversationType.Chat, false);
    }

    /**
     * The type argument is ignored in this stub: every conversation it finds or makes is a plain
     * one-to-one chat with the peer, whereas the SDK uses the type to tell a one-to-one chat from
     * a group or chat room conversation.
     */
    public EMConversation getConversation(String id, EMConversation.EMConversationType type,
                                          boolean createIfNotExists) {
        synchronized (ImServer.LOCK) {
            String user = ImServer.signedIn();
            if (user == null) {
                return createIfNotExists ? new EMConversation(id) : null;
            }
            return ImServer.conversation(user, id, createIfNotExists);
        }
    }

    /** A snapshot of the signed-in account's conversations by peer id (empty when nobody is signed in). */
    public Map<String, EMConversation> getAllConversations() {
        synchronized (ImServer.LOCK) {
            String user = ImServer.signedIn();
            return user == null ? new HashMap<String, EMConversation>()
                    : new HashMap<>(ImServer.conversationsOf(user));
        }
    }

    public void loadAllConversations() {
        synchronized (ImServer.LOCK) {
            String user = ImServer.signedIn();
            if (user == null) {
                return;
            }
            for (EMConversation conversation : ImServer.conversationsOf(user).values()) {
                conversation.ensureLoaded();
            }
        }
    }

    /**
     * The deleteMessages argument is ignored in this stub: the conversation and the messages it
     * holds are dropped from the signed-in account either way, whereas the SDK uses the flag to
     * decide whether the stored messages are deleted as well.
     */
    public boolean deleteConversation(String id, boolean deleteMessages) {
        synchronized (ImServer.LOCK) {
            String user = ImServer.signedIn();
            return user != null && ImServer.conversationsOf(user).remove(id) != null;
        }
    }

    public int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    /** The attachment is the local file: SUCCESSED and onSuccess if it is there, FAILED and onError(400) if not. */
    public void downloadAttachment(EMMessage message) {
        completeDownload(message, false);
    }

    public void downloadThumbnail(EMMessage message) {
        completeDownload(message, true);
    }

    private void completeDownload(EMMessage message, boolean thumbnail) {
        if (!(message.getBody() instanceof EMFileMessageBody)) {
            return;
        }
        EMFileMessageBody body = (EMFileMessageBody) message.getBody();
        boolean present = new File(body.getLocalUrl()).isFile();
        EMFileMessageBody.EMDownloadStatus status =
                present ? EMFileMessageBody.EMDownloadStatus.SUCCESSED : EMFileMessageBody.EMDownloadStatus.FAILED;
        if (thumbnail && body instanceof EMImageMessageBody) {
            ((EMImageMessageBody) body).setThumbnailDownloadStatus(status);
        } else {
            body.setDownloadStatus(status);
        }
        EMCallBack callback = message.getMessageStatusCallback();
        if (callback == null) {
            return;
        }
        if (present) {
            callback.onProgress(100, null);
            callback.onSuccess();
        } else {
            callback.onError(EMClient.FILE_NOT_FOUND, EMClient.describe(EMClient.FILE_NOT_FOUND));
        }
    }

    /**
     * Marks the received message read (acked) and acks the sender's copy on its account: its listeners hear
     * onMessageRead now if it is signed in here, otherwise at its next login.
     */
    public void ackMessageRead(String to, String msgId) throws HyphenateException {
        final EMMessage sentNow;
        synchronized (ImServer.LOCK) {
            String user = ImServer.signedIn();
            if (user == null) {
                throw new HyphenateException(EMClient.USER_NOT_LOGIN, EMClient.describe(EMClient.USER_NOT_LOGIN));
            }
            EMConversation conversation = ImServer.conversation(user, to, false);
            EMMessage received = conversation == null ? null : conversation.find(msgId);
            if (received == null) {
                throw new HyphenateException(EMClient.MESSAGE_INVALID, "message " + msgId + " not found");
            }
            received.setAcked(true);
            EMConversation senderConversation = ImServer.conversation(to, user, false);
            EMMessage sent = senderConversation == null ? null : senderConversation.find(msgId);
            if (sent != null) {
                sent.setAcked(true);
            }
            sentNow = sent != null && ImServer.deliverReadAck(to, sent) ? sent : null;
        }
        if (sentNow != null) {
            ImServer.dispatch(new Runnable() {
                @Override
                public void run() {
                    notifyRead(Collections.singletonList(sentNow));
                }
            });
        }
    }

    public void setVoiceMessageListened(EMMessage message) {
        synchronized (ImServer.LOCK) {
            message.setListened(true);
            String user = ImServer.signedIn();
            EMMessage stored = user == null ? null : ImServer.findMessage(user, message.getMsgId());
            if (stored != null) {
                stored.setListened(true);
            }
        }
    }

    // ---- used by the stand-in only ----

    /** Tells the listeners about messages that reached the signed-in account; runs on the dispatcher thread. */
    void notifyReceived(List<EMMessage> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        List<EMMessage> chat = new ArrayList<>();
        List<EMMessage> cmd = new ArrayList<>();
        for (EMMessage message : messages) {
            (message.getType() == EMMessage.Type.CMD ? cmd : chat).add(message);
        }
        for (EMMessageListener listener : messageListeners) {
            if (!chat.isEmpty()) {
                listener.onMessageReceived(new ArrayList<>(chat));
            }
            if (!cmd.isEmpty()) {
                listener.onCmdMessageReceived(new ArrayList<>(cmd));
            }
        }
    }

    /** Tells the listeners that sent messages were read; runs on the dispatcher thread. */
    void notifyRead(List<EMMessage> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        for (EMMessageListener listener : messageListeners) {
            listener.onMessageRead(new ArrayList<>(messages));
        }
    }

    void forgetListeners() {
        messageListeners.clear();
    }
}
