/*
 * Shows the send state of a file-type message through three views: a progress bar, a percentage
 * text and a resend icon. setupChildView sets them from the message status during setupView.
 * onViewUpdate, reached through updateView on the UI thread, applies the same mapping whenever a
 * redraw is requested. CREATE shows only the progress bar, and INPROGRESS adds the percentage
 * text. FAIL shows only the resend icon, and SUCCESS hides all three.
 */
package com.allavik.allavik.widget.chat.chatrow.presenter;

import android.content.Context;
import android.view.View;

import com.allavik.allavik.helper.LogUtils;
import com.allavik.allavik.widget.chat.chatrow.holder.BaseMsgViewHolder;
import com.allavik.allavik.widget.chat.chatrow.holder.FileMsgViewHolder;
import com.hyphenate.chat.EMMessage;

public class FileMsgHolderPresenter extends BaseMsgHolderPresenter {
    /**
     * Same object as the base class's holder, held with the file-row type so that its views can be
     * reached. The constructor's cast throws ClassCastException for any other holder type.
     */
    FileMsgViewHolder holder;

    public FileMsgHolderPresenter(Context context, BaseMsgViewHolder holder, String emAccount, int position, int msgType, EMMessage message, EMMessage preMessage) {
        super(context, holder, emAccount, position, msgType, message, preMessage);
        this.holder = (FileMsgViewHolder) holder;
    }

    @Override
    public void onViewUpdate(EMMessage message){
        // A status outside the four cases leaves the views as they were.
        EMMessage.Status status = message.status();

        switch (status){
            case CREATE:
                onMessageCreate();
                break;
            case SUCCESS:
                onMessageSuccess();
                break;
            case FAIL:
                onMessageError();
                break;
            case INPROGRESS:
                onMessageInProgress();
                break;
        }
    }

    private void onMessageCreate(){
        // progressBar is used without a null check, so every file row must have one; percentageTV
        // and sendFailedIV are optional.
        holder.progressBar.setVisibility(View.VISIBLE);
        if (holder.percentageTV != null) {
            // INVISIBLE hides the view but keeps its layout space.
            holder.percentageTV.setVisibility(View.INVISIBLE);
        }
        if (holder.sendFailedIV != null) {
            holder.sendFailedIV.setVisibility(View.INVISIBLE);
        }
    }

    private void onMessageError(){
        holder.progressBar.setVisibility(View.INVISIBLE);
        if (holder.percentageTV != null){
            holder.percentageTV.setVisibility(View.INVISIBLE);
        }
        if (holder.sendFailedIV != null){
            holder.sendFailedIV.setVisibility(View.VISIBLE);
        }
    }

    private void onMessageInProgress(){
        holder.progressBar.setVisibility(View.VISIBLE);
        if (holder.percentageTV != null){
            holder.percentageTV.setVisibility(View.VISIBLE);
            // Progress is read from the presenter's message field rather than from the argument
            // passed to onViewUpdate; a progress of 42 shows as 42%.
            holder.percentageTV.setText(message.progress() + "%");
        }
        if (holder.sendFailedIV != null){
            holder.sendFailedIV.setVisibility(View.INVISIBLE);
        }
    }

    private void onMessageSuccess(){
        holder.progressBar.setVisibility(View.INVISIBLE);
        if (holder.percentageTV != null) {
            holder.percentageTV.setVisibility(View.INVISIBLE);
        }
        if (holder.sendFailedIV != null) {
            holder.sendFailedIV.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setupChildView() {
        // 根据消息状态初始化UI
        LogUtils.logTagged("Chat","setupChildView");
        // Repeats the onViewUpdate mapping directly instead of going through updateView, so the
        // first state is set synchronously on the calling thread during setupView.
        EMMessage.Status status = message.status();

        switch (status) {
            case CREATE:
                holder.progressBar.setVisibility(View.VISIBLE);
                if (holder.percentageTV != null) {
                    holder.percentageTV.setVisibility(View.INVISIBLE);
                }
                if (holder.sendFailedIV != null) {
                    holder.sendFailedIV.setVisibility(View.INVISIBLE);
                }
                break;
            case SUCCESS:
                holder.progressBar.setVisibility(View.INVISIBLE);
                if (holder.percentageTV != null) {
                    holder.percentageTV.setVisibility(View.INVISIBLE);
                }
                if (holder.sendFailedIV != null) {
                    holder.sendFailedIV.setVisibility(View.INVISIBLE);
                }
                break;
            case FAIL:
                holder.progressBar.setVisibility(View.INVISIBLE);
                if (holder.percentageTV != null) {
                    holder.percentageTV.setVisibility(View.INVISIBLE);
                }
                if (holder.sendFailedIV != null) {
                    holder.sendFailedIV.setVisibility(View.VISIBLE);
                }
                break;
            case INPROGRESS:
                holder.progressBar.setVisibility(View.VISIBLE);
                if (holder.percentageTV != null) {
                    holder.percentageTV.setVisibility(View.VISIBLE);
                    holder.percentageTV.setText(message.progress() + "%");
                }
                if (holder.sendFailedIV != null) {
                    holder.sendFailedIV.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }
}
