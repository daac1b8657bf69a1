/* Stand-in for the Hyphenate IM SDK's EMMessage: one one-to-one message (text, image, voice or command) with
 * its routing, times, state, body, ext attributes and send-status callback. A message sent to another account
 * reaches it as a copy with the same message id (copyForRecipient). */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {

    public enum Type {
        TXT, IMAGE, VOICE, CMD
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum Status {
        SUCCESS, FAIL, INPROGRESS, CREATE
    }

    public enum ChatType {
        Chat
    }

    private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis() * 1000);

    private final String msgId;
    private final Type type;
    private final Direct direct;
    private final EMMessageBody body;
    private final Map<String, Object> attributes = new HashMap<>();
    private volatile String from;
    private volatile String to;
    private volatile long msgTime;
    private volatile long localTime;
    private volatile Status status = Status.CREATE;
    private volatile boolean unread;
    private volatile boolean acked;
    private volatile boolean delivered;
    private volatile boolean listened;
    private volatile int progress;
    private volatile EMCallBack messageStatusCallback;

    private EMMessage(String msgId, Type type, Direct direct, EMMessageBody body) {
        this.msgId = msgId;
        this.type = type;
        this.direct = direct;
        this.body = body;
    }

    /** A new outgoing message from the signed-in account (or from the given sender, for EMStandIn). */
    static EMMessage createSend(Type type, EMMessageBody body, String from, String to) {
        EMMessage message = new EMMessage(String.valueOf(NEXT_ID.incrementAndGet()), type, Direct.SEND, body);
        message.from = from;
        message.to = to;
        message.msgTime = System.currentTimeMillis();
        message.localTime = message.msgTime;
        message.listened = true;
        return message;
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        return createSend(Type.TXT, new EMTextMessageBody(content), EMClient.getInstance().getCurrentUser(), to);
    }

    /** Returns null when the image file does not exist. */
    public static EMMessage createImageSendMessage(String filePath, boolean sendOriginalImage, String to) {
        if (filePath == null || !new File(filePath).isFile()) {
            return null;
        }
        return createSend(Type.IMAGE, new EMImageMessageBody(new File(filePath).getAbsolutePath(), sendOriginalImage),
                EMClient.getInstance().getCurrentUser(), to);
    }

    /** Returns null when the voice file does not exist. */
    public static EMMessage createVoiceSendMessage(String filePath, int timeLength, String to) {
        if (filePath == null || !new File(filePath).isFile()) {
            return null;
        }
        return createSend(Type.VOICE, new EMVoiceMessageBody(new File(filePath).getAbsolutePath(), timeLength),
                EMClient.getInstance().getCurrentUser(), to);
    }

    /** The copy the recipient's account gets: same id, routing, time and attributes; received and unread. */
    EMMessage copyForRecipient() {
        EMMessage copy = new EMMessage(msgId, type, Direct.RECEIVE, body.copyForRecipient());
        copy.from = from;
        copy.to = to;
        copy.msgTime = msgTime;
        copy.localTime = System.currentTimeMillis();
        copy.status = Status.SUCCESS;
        copy.unread = true;
        copy.listened = false;
        copy.progress = 100;
        synchronized (attributes) {
            copy.attributes.putAll(attributes);
        }
        return copy;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    /** The peer: the recipient of a sent message, the sender of a received one. */
    public String conversationId() {
        return direct == Direct.SEND ? to : from;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public long localTime() {
        return localTime;
    }

    public void setLocalTime(long localTime) {
        this.localTime = localTime;
    }

    public Status status() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    boolean isUnread() {
        return unread;
    }

    public boolean isAcked() {
        return acked;
    }

    void setAcked(boolean acked) {
        this.acked = acked;
    }

    void setDelivered(boolean delivered) {
        this.delivered = delivered;
    }

    public boolean isListened() {
        return listened;
    }

    void setListened(boolean listened) {
        this.listened = listened;
    }

    public int progress() {
        return progress;
    }

    void setProgress(int progress) {
        this.progress = progress;
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    /**
     * Always Chat in this stub, which has no setChatType and no group or chat room types; the
     * SDK's EMMessage returns the type the message was given, such as GroupChat.
     */
    public ChatType getChatType() {
        return ChatType.Chat;
    }

    public EMMessageBody getBody() {
        return body;
    }

    /** A copy of the ext attributes. */
    public Map<String, Object> ext() {
        synchronized (attributes) {
            return new HashMap<>(attributes);
        }
    }

    void putAttributes(Map<String, Object> ext) {
        if (ext == null) {
            return;
        }
        synchronized (attributes) {
            attributes.putAll(ext);
        }
    }

    public void setAttribute(String attribute, boolean value) {
        synchronized (attributes) {
            attributes.put(attribute, value);
        }
    }

    public void setAttribute(String attribute, String value) {
        synchronized (attributes) {
            attributes.put(attribute, value);
        }
    }

    /** Throws when the attribute is missing or is not a String. */
    public String getStringAttribute(String attribute) throws HyphenateException {
        Object value;
        synchronized (attributes) {
            value = attributes.get(attribute);
        }
        if (!(value instanceof String)) {
            throw new HyphenateException(EMClient.MESSAGE_INVALID,
                    "attribute " + attribute + (value == null ? " not found" : " is not a string"));
        }
        return (String) value;
    }

    public String getStringAttribute(String attribute, String defaultValue) {
        Object value;
        synchronized (attributes) {
            value = attributes.get(attribute);
        }
        return value instanceof String ? (String) value : defaultValue;
    }

    public boolean getBooleanAttribute(String attribute, boolean defaultValue) {
        Object value;
        synchronized (attributes) {
            value = attributes.get(attribute);
        }
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.messageStatusCallback = callback;
    }

    EMCallBack getMessageStatusCallback() {
        return messageStatusCallback;
    }

    @Override
    public String toString() {
        return "EMMessage{id=" + msgId + ", type=" + type + ", from=" + from + ", to=" + to
                + ", status=" + status + "}";
    }
}
