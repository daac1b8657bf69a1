/*
 * Adds the message image view on top of the file row's views, so an image row also has the
 * percentage text.
 */
package com.allavik.allavik.widget.chat.chatrow.holder;

import android.view.View;
import android.widget.ImageView;

import com.allavik.allavik.R;

/**
 * 图片消息行.
 */
public class ImageMsgViewHolder extends FileMsgViewHolder {

    public ImageView msgImgIV;

    public ImageMsgViewHolder(View itemView, int msgType) {
        super(itemView, msgType);
        msgImgIV = itemView.findViewById(R.id.iv_msg_img);
    }
}
