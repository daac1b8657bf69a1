/* Stand-in for EaseUI's EaseCommonUtils: a message's one-line digest for lists and notifications ("[图片]",
 * "[语音]", a GIF expression's text or "[动画表情]", else the text), whether a message is silent (the SDK's
 * "em_ignore_notification" attribute), and whether external storage is mounted. */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.os.Environment;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

public class EaseCommonUtils {

    /**
     * This stub ignores context and fixes the labels; EaseUI loads them from string resources and
     * labels video, file and location too.
     */
    public static String getMessageDigest(EMMessage message, Context context) {
        switch (message.getType()) {
            case TXT:
                String text = ((EMTextMessageBody) message.getBody()).getMessage();
                if (message.getBooleanAttribute("em_is_big_expression", false) && (text == null || text.isEmpty())) {
                    return "[动画表情]";
                }
                return text == null ? "" : text;
            case IMAGE:
                return "[图片]";
            case VOICE:
                return "[语音]";
            default:
                return "";
        }
    }

    public static boolean isSilentMessage(EMMessage message) {
        return message.getBooleanAttribute("em_ignore_notification", false);
    }

    public static boolean isSdcardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
