/*
 * Holds the views that every chat message row shares. They are looked up by id once, when the
 * holder is created, so binding never searches the row again. Subclasses add the views of their
 * own message kind on top of these.
 */
package com.allavik.allavik.widget.chat.chatrow.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allavik.allavik.R;

/**
 * 消息行共有的视图: 时间, 头像, 气泡, 发送失败图标和进度条. 行布局里没有的视图为 null.
 */
public class BaseMsgViewHolder extends RecyclerView.ViewHolder {

    /**
     * Set at construction and never changed; RecyclerView reuses a holder only for rows of the
     * same view type, so the value stays correct across rebinds.
     */
    private int msgType;

    public TextView msgTimeTV;
    public ImageView avatarIV;
    public View msgBubble;
    public ImageView sendFailedIV;
    public ProgressBar progressBar;

    public BaseMsgViewHolder(View itemView, int msgType) {
        super(itemView);
        this.msgType = msgType;
        msgTimeTV = itemView.findViewById(R.id.tv_msg_time);
        avatarIV = itemView.findViewById(R.id.iv_avatar);
        msgBubble = itemView.findViewById(R.id.fl_msg_bubble);
        sendFailedIV = itemView.findViewById(R.id.iv_send_failed);
        progressBar = itemView.findViewById(R.id.pb_msg_progress);
    }

    /**
     * 创建时的视图类型, 见 ChatMessageAdapter.MessageType
     */
    public int getMsgType() {
        return msgType;
    }
}
