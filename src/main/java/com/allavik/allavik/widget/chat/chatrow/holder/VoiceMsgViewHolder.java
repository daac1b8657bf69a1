/*
 * Adds the voice length text, the play icon and the read-status icon to the file row's views. Each
 * is found by id once, when the holder is created, and is null if the layout lacks that id.
 */
package com.allavik.allavik.widget.chat.chatrow.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allavik.allavik.R;

/**
 * 语音消息行: 时长, 播放图标, 以及收到的语音未听时的红点.
 */
public class VoiceMsgViewHolder extends FileMsgViewHolder {

    public TextView voiceLengthTV;
    public ImageView voiceIV;
    public ImageView readStatusIV;

    public VoiceMsgViewHolder(View itemView, int msgType) {
        super(itemView, msgType);
        voiceLengthTV = itemView.findViewById(R.id.tv_voice_length);
        voiceIV = itemView.findViewById(R.id.iv_voice);
        readStatusIV = itemView.findViewById(R.id.iv_read_status);
    }
}
