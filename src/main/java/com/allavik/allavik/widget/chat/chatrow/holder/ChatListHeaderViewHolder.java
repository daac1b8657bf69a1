/*
 * Holds the two text views of the chat list's header row. They are looked up once, when the holder
 * is created, and are filled by whatever code binds the header.
 */
package com.allavik.allavik.widget.chat.chatrow.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.allavik.allavik.R;

/**
 * 聊天记录全部加载后显示在最上方的对方简介.
 */
public class ChatListHeaderViewHolder extends RecyclerView.ViewHolder {

    public TextView universityTV;
    public TextView confidenceTV;

    public ChatListHeaderViewHolder(View itemView) {
        super(itemView);
        universityTV = itemView.findViewById(R.id.tv_university);
        confidenceTV = itemView.findViewById(R.id.tv_confidence);
    }
}
