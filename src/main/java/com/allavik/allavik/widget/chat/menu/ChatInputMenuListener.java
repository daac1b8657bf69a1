/*
 * Callback contract through which the chat input bar reports sent text, typing changes,
 * press-to-speak touches, big expression clicks and emoji deletion to its host.
 */
package com.allavik.allavik.widget.chat.menu;

import android.view.MotionEvent;
import android.view.View;

import com.hyphenate.easeui.domain.EaseEmojicon;

/**
 * 输入栏监听
 */
public interface ChatInputMenuListener {
	/**
	 * 发送消息
	 */
	void onSendMessage(String content);

	/**
	 * 输入框内容发生改变
	 */
	void onTyping(CharSequence s, int start, int before, int count);

	/**
	 * 按住说话触摸事件
	 */
	boolean onPressToSpeakBtnTouch(View v, MotionEvent event);

	void onBigExpressionClicked(EaseEmojicon emojicon);

	void onEmojiDeleted();
}
