/*
 * Binds one chat message to its row views and turns view events into calls on a
 * MessageItemClickListener. setupView runs a fixed sequence: first the shared views (timestamp,
 * avatar image, and the bubble, resend and avatar listeners), then the subclass hook
 * setupChildView, then a dispatch on message direction. Sent messages are redrawn through
 * updateView, and received ones go to the handleReceivedMessage hook. updateView runs the abstract
 * onViewUpdate on the UI thread. The click listeners read itemClickListener when an event fires,
 * but the in-progress notice for sent messages reads it during setupView, so setItemClickListener
 * must be called first for that notice to be sent.
 */
package com.allavik.allavik.widget.chat.chatrow.presenter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allavik.allavik.R;
import com.allavik.allavik.widget.chat.chatrow.MessageItemClickListener;
import com.allavik.allavik.widget.chat.chatrow.holder.BaseMsgViewHolder;
import com.allavik.lib.database.DatabaseManager;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.DateUtils;

import java.util.Date;

public abstract class BaseMsgHolderPresenter<T extends BaseMsgViewHolder> {
    protected Context               context;
    /**
     * Account whose stored avatar URL is loaded into avatarIV, whichever side sent the message.
     */
    protected String                emAccount;
    protected T                     holder;
    protected EMMessage             message;
    /**
     * Message shown just above this one; when it is null, the timestamp is always shown.
     */
    protected EMMessage             preMessage;
    /**
     * Row index in the list; 0 forces the timestamp, and the index is passed back to bubble
     * listeners.
     */
    protected int                   position;
    /**
     * Passed unchanged to the bubble click and long-click listener calls.
     */
    protected int                   msgType;

    protected MessageItemClickListener itemClickListener;

    public BaseMsgHolderPresenter(Context context, T holder, String emAccount, int position, int msgType, EMMessage message, EMMessage preMessage){
        this.context                = context;
        this.emAccount              = emAccount;
        this.holder                 = holder;
        this.position               = position;
        this.msgType                = msgType;
        this.message                = message;
        this.preMessage             = preMessage;
    }


    public void setItemClickListener(MessageItemClickListener listener) {
        this.itemClickListener      = listener;
    }


    public void onDetachedFromWindow(){

    }

    /**
     * Subclass views are prepared before handleMessage triggers the first redraw, so onViewUpdate
     * works on views that setupChildView has already set.
     */
    public void setupView(){
        setupBaseView();
        setupChildView();
        handleMessage(message);
    }

    /**
     * 初始化基础视图，事件
     */
    private void setupBaseView(){
        // 时间视图
        String timestamp = DateUtils.getTimestampString(new Date(message.getMsgTime()));
        // Each view is optional: a block is skipped when the holder lacks that view.
        if (holder.msgTimeTV != null) {
            // The first row always shows its time. Later rows show it only when there is no
            // previous message or when the SDK's isCloseEnough rejects the two send times.
            if (position == 0) {
                holder.msgTimeTV.setText(timestamp);
                holder.msgTimeTV.setVisibility(View.VISIBLE);
            } else {
                // hide the time stamp when the previous message is close enough in time
                if (preMessage != null && com.hyphenate.util.DateUtils.isCloseEnough(message.getMsgTime(), preMessage.getMsgTime())) {
                    holder.msgTimeTV.setVisibility(View.GONE);
                } else {
                    holder.msgTimeTV.setText(timestamp);
                    holder.msgTimeTV.setVisibility(View.VISIBLE);
                }
            }
        }

        // 头像图片
        if (holder.avatarIV != null) {
            // Glide loads the URL stored for emAccount, caching on disk with DiskCacheStrategy.ALL
            // and showing the default avatar while loading.
            DrawableRequestBuilder requestBuilder = Glide.with(context)
                    .load(DatabaseManager.Companion.getInstance().getAvatarUrl(emAccount));
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
            requestBuilder.placeholder(R.drawable.ease_default_avatar);

            // 加载图片
            requestBuilder
                 .into(holder.avatarIV);
        }

        // 气泡点击事件
        if (holder.msgBubble != null) {
            holder.msgBubble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The subclass hook runs before the listener check, so subclasses react to
                    // taps even when no listener is set.
                    onBubbleClicked();

                    if(itemClickListener == null)
                        return;
                    itemClickListener.onBubbleClick(v, msgType, position, BaseMsgHolderPresenter.this, message);
                }
            });
            holder.msgBubble.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press even without a listener, so Android
                    // does not also deliver a click.
                    if(itemClickListener == null)
                        return true;
                    itemClickListener.onBubbleLongClick(v, msgType, position, BaseMsgHolderPresenter.this, message);
                    return true;
                }
            });
        }

        // 发送重试事件
        if (holder.sendFailedIV != null) {
            holder.sendFailedIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener == null)
                        return;
                    itemClickListener.onResendClick(v, BaseMsgHolderPresenter.this, message);
                }
            });
        }

        // 头像点击事件
        if (holder.avatarIV != null) {
            holder.avatarIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener == null)
                        return;
                    itemClickListener.onUserAvatarClick(v, message.getFrom());
                }
            });

            holder.avatarIV.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(itemClickListener == null)
                        return true;
                    // A long press reports the other party: the recipient for sent messages and
                    // the sender for received ones. A plain tap always reports the sender.
                    if(message.direct() == EMMessage.Direct.SEND){
                        itemClickListener.onUserAvatarLongClick(v, message.getTo());
                    }else{
                        itemClickListener.onUserAvatarLongClick(v, message.getFrom());
                    }
                    return true;
                }
            });
        }
    }

    protected void onBubbleClicked(){

    }

    protected void onResendClicked(){

    }

    protected void setupChildView(){

    }

    /**
     * 消息总入口
     * @param message
     */
    private void handleMessage(EMMessage message){
        // Any other direction value leaves the message unhandled.
        if (message.direct() == EMMessage.Direct.SEND) {
            // 发送事件
            handleSendMessage(message);
        } else if (message.direct() == EMMessage.Direct.RECEIVE) {
            // 接收事件
            handleReceivedMessage(message);
        }
    }

    protected void handleReceivedMessage(EMMessage message){

    }


    /**
     * 处理发送的消息
     * @param message
     */
    protected void handleSendMessage(EMMessage message){
        updateView(message);
        // The in-progress notice follows the redraw request and is sent only when a listener is
        // already set.
        if(message.status() == EMMessage.Status.INPROGRESS){
            if(itemClickListener != null){
                itemClickListener.onMessageInProgress(message);
            }
        }
    }

    public void updateView(final EMMessage message){
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here. runOnUiThread runs the redraw at once when already on the UI
        // thread and posts it otherwise.
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onViewUpdate(message);
            }
        });
    }


    /**
     * 更新视图，在UI线程中调用
     * @param message
     */
    public abstract void onViewUpdate(final EMMessage message);

}
