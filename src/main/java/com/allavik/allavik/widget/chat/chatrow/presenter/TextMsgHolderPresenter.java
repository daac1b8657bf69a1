/*
 * Renders text-message rows: setupChildView runs the message text through EaseSmileUtils and sets
 * the resulting spans. onViewUpdate maps the message's send status onto the progress bar and the
 * send-failed icon.
 */
package com.allavik.allavik.widget.chat.chatrow.presenter;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.widget.TextView;

import com.allavik.allavik.widget.chat.chatrow.holder.BaseMsgViewHolder;
import com.allavik.allavik.widget.chat.chatrow.holder.TextMsgViewHolder;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.EaseSmileUtils;

public class TextMsgHolderPresenter extends BaseMsgHolderPresenter {
    public TextMsgHolderPresenter(Context context, BaseMsgViewHolder holder, String emAccount,
                                  int position, int msgType, EMMessage msg, EMMessage prevMessage) {
        super(context, holder, emAccount, position, msgType, msg, prevMessage);
    }

    /**
     * CREATE and INPROGRESS produce the same state: spinner shown, failure icon hidden.
     */
    private void onMessageCreate() {
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.sendFailedIV.setVisibility(View.GONE);
    }

    private void onMessageError() {
        holder.progressBar.setVisibility(View.GONE);
        holder.sendFailedIV.setVisibility(View.VISIBLE);
    }

    private void onMessageInProgress() {
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.sendFailedIV.setVisibility(View.GONE);
    }

    private void onMessageSuccess() {
        holder.progressBar.setVisibility(View.GONE);
        holder.sendFailedIV.setVisibility(View.GONE);
    }

    @Override
    public void onViewUpdate(EMMessage msg) {
        // The switch has no default, so any other status leaves both views as the previous update
        // left them.
        switch (msg.status()) {
            case SUCCESS:
                onMessageSuccess();
                break;
            case FAIL:
                onMessageError();
                break;
            case INPROGRESS:
                onMessageInProgress();
                break;
            case CREATE:
                onMessageCreate();
                break;
        }
    }

    @Override
    public void setupChildView() {
        // Assumes the body is an EMTextMessageBody; any other body type fails the cast.
        EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
        Spannable span = EaseSmileUtils.getSmiledText(context, txtBody.getMessage());
        // 设置内容
        ((TextMsgViewHolder) holder).msgTextTV.setText(span, TextView.BufferType.SPANNABLE);
    }
}
