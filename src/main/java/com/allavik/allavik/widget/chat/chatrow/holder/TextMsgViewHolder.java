/*
 * Adds the message text view to the shared row views; it extends the base holder directly, so it
 * has no percentage text.
 */
package com.allavik.allavik.widget.chat.chatrow.holder;

import android.view.View;
import android.widget.TextView;

import com.allavik.allavik.R;

/**
 * 文字消息行.
 */
public class TextMsgViewHolder extends BaseMsgViewHolder {

    public TextView msgTextTV;

    public TextMsgViewHolder(View itemView, int msgType) {
        super(itemView, msgType);
        msgTextTV = itemView.findViewById(R.id.tv_msg_text);
    }
}
