/*
 * Turns chat input into outgoing Hyphenate EMMessage objects addressed to the to argument; each
 * method only builds the message and leaves sending to the caller. The Uri variant resolves a
 * local path and then reuses createImageMessage. The GIF expression is an ordinary text message
 * marked with the two attributes.
 */
package com.allavik.allavik.domain;

import android.content.Context;
import android.net.Uri;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.model.EaseCompat;

import java.io.File;

/**
 * 构建聊天界面发送的各类消息. 动画表情是带两个扩展属性的文字消息:
 * em_is_big_expression (true) 和 em_expression_id (表情的标识码, 如 "em1001").
 */
public class MessageWrapper {

    private static final String ATTR_IS_BIG_EXPRESSION = "em_is_big_expression";
    private static final String ATTR_EXPRESSION_ID = "em_expression_id";

    private static MessageWrapper sInstance;

    private MessageWrapper() {
    }

    /**
     * synchronized, so two threads making the first call together still share one instance.
     */
    public static synchronized MessageWrapper getMessageWrapper() {
        if (sInstance == null) {
            sInstance = new MessageWrapper();
        }
        return sInstance;
    }

    public EMMessage createTextMessage(String to, String text) {
        return EMMessage.createTxtSendMessage(text, to);
    }

    /**
     * The image is sent compressed, not as the original file.
     */
    public EMMessage createImageMessage(String to, String filePath) {
        return EMMessage.createImageSendMessage(filePath, false, to);
    }

    /**
     * For a picked image's Uri. Returns null when the Uri has no readable file behind it.
     */
    public EMMessage createImageMessageFromUri(Context context, String to, Uri uri) {
        String filePath = EaseCompat.getPath(context, uri);
        // isFile rejects a missing path, a directory or a deleted file, so null comes back instead
        // of a message.
        if (filePath == null || !new File(filePath).isFile()) {
            return null;
        }
        return createImageMessage(to, filePath);
    }

    /**
     * The text is the expression's name in brackets, e.g. "[嘻嘻]", which is what message lists
     * and notifications show.
     */
    public EMMessage createGifExpressionMessage(String to, String name, String gifIdentityCode) {
        EMMessage message = EMMessage.createTxtSendMessage("[" + name + "]", to);
        message.setAttribute(ATTR_IS_BIG_EXPRESSION, true);
        message.setAttribute(ATTR_EXPRESSION_ID, gifIdentityCode);
        return message;
    }

    public EMMessage createVoiceMessage(String to, String filePath, int lengthSeconds) {
        // lengthSeconds is passed on unchanged as the voice length.
        return EMMessage.createVoiceSendMessage(filePath, lengthSeconds, to);
    }
}
