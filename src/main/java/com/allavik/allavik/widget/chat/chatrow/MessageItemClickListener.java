/*
 * The chat screen's set of callbacks for message rows. It covers taps and long presses on the
 * bubble and the avatar, taps on the resend icon, and a notice when a message is still sending at
 * bind time. Bubble callbacks carry the row's view type and its presenter along with the message.
 */
package com.allavik.allavik.widget.chat.chatrow;

import android.view.View;

import com.allavik.allavik.widget.chat.chatrow.presenter.BaseMsgHolderPresenter;
import com.hyphenate.chat.EMMessage;

/**
 * 聊天消息行的点击事件回调, 由聊天界面实现
 */
public interface MessageItemClickListener {

    /**
     * 点击消息气泡, position 为消息在列表数据中的下标 (不含列表头)
     */
    void onBubbleClick(View v, int msgType, int position, BaseMsgHolderPresenter presenter, EMMessage message);

    /**
     * 长按消息气泡
     */
    void onBubbleLongClick(View v, int msgType, int position, BaseMsgHolderPresenter presenter, EMMessage message);

    /**
     * 点击发送失败的重发图标
     */
    void onResendClick(View v, BaseMsgHolderPresenter presenter, EMMessage message);

    void onUserAvatarClick(View v, String emId);

    void onUserAvatarLongClick(View v, String emId);

    /**
     * 绑定时消息仍在发送中
     */
    void onMessageInProgress(EMMessage message);
}
