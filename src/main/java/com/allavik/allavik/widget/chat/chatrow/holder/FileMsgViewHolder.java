/*
 * Adds a percentage text to the shared row views. The image and voice row holders extend this
 * class, so they inherit it.
 */
package com.allavik.allavik.widget.chat.chatrow.holder;

import android.view.View;
import android.widget.TextView;

import com.allavik.allavik.R;

/**
 * 带附件的消息行: 在共有视图之外多一个可选的百分比文字.
 */
public class FileMsgViewHolder extends BaseMsgViewHolder {

    public TextView percentageTV;

    public FileMsgViewHolder(View itemView, int msgType) {
        super(itemView, msgType);
        percentageTV = itemView.findViewById(R.id.tv_percentage);
    }
}
