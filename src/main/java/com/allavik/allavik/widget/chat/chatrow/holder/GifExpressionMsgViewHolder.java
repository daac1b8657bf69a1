/*
 * Adds a GifImageView to the shared row views for showing the animated expression. It is found by
 * id once, when the holder is created.
 */
package com.allavik.allavik.widget.chat.chatrow.holder;

import android.view.View;

import com.allavik.allavik.R;

import pl.droidsonroids.gif.GifImageView;

/**
 * 动画表情消息行: 动图显示在 gifImageView 中, 发送状态与文字消息相同.
 */
public class GifExpressionMsgViewHolder extends BaseMsgViewHolder {

    public GifImageView gifImageView;

    public GifExpressionMsgViewHolder(View itemView, int msgType) {
        super(itemView, msgType);
        gifImageView = itemView.findViewById(R.id.iv_gif_expression);
    }
}
