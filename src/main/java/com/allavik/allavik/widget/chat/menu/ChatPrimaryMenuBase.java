/*
 * Abstract RelativeLayout base for the chat primary input row. Subclasses supply the EditText and
 * handle emoji insertion, emoji deletion, text insertion and hiding of the extend menu. User
 * actions go outward through the ChatPrimaryMenuListener given to setChatPrimaryMenuListener.
 * Every constructor runs init, which stores the hosting Activity and its InputMethodManager, and
 * hideKeyboard uses both to dismiss the soft keyboard.
 */
package com.allavik.allavik.widget.chat.menu;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

/**
 * 输入栏主输入栏基类（即菜单中显示的输入栏）
 */

public abstract class ChatPrimaryMenuBase extends RelativeLayout {
	/**
	 * Null until setChatPrimaryMenuListener is called, and a later call replaces the earlier
	 * listener.
	 */
	protected ChatPrimaryMenuListener mChatPrimaryMenuListener;
	protected Activity mRootActivity;
	protected InputMethodManager mInputManager;
    
	public interface ChatPrimaryMenuListener {
		void onSendBtnClicked(String content);

		/**
		 * 输入框中的文字改变
		 */
		void onTyping(CharSequence s, int start, int before, int count);

		/**
		 * 按住说话
		 */
		boolean onPressToSpeakBtTouch(View v, MotionEvent event);

		void onExpressionPanelOpen();

		void onExpressionPanelClose();

		void onExtensionPanelOpen();

		void onExtensionPanelClose();

		void onVoiceRecordOpen();

		void onVoiceRecordClose();

		void onEditTextClicked();
	}

	public ChatPrimaryMenuBase(Context context) {
		super(context);
		init(context);
	}

	public ChatPrimaryMenuBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ChatPrimaryMenuBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		// The cast throws ClassCastException when the view is created with a context that is not
		// an Activity.
		mRootActivity = (Activity) context;
		mInputManager = ((InputMethodManager)mRootActivity.getSystemService(Context.INPUT_METHOD_SERVICE));
	}

	/**
	 * display emojicon view
	 */
	public abstract void onEmojiInputEvent(CharSequence sequence);

	/**
	 * close menu
	 */
	public abstract void onExtendMenuContainerHide();

	/**
	 * delete input content
	 */
	public abstract void onEmojiDeleteEvent();

	/**
	 * insert text into input view
	 */
	public abstract void onTextInsert(CharSequence text);
	
	/**
	 * set primary menu listener to listening key event
	 */
	public void setChatPrimaryMenuListener(ChatPrimaryMenuListener listener){
		this.mChatPrimaryMenuListener = listener;
	}

	public abstract EditText getEditText();
	
	/**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        // The whole softInputMode value is compared, so the keyboard is left alone only when the
        // mode equals SOFT_INPUT_STATE_HIDDEN with no other bits set.
        if (mRootActivity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            // The window token comes from the focused view, so with nothing focused the keyboard
            // is left as it is.
            if (mRootActivity.getCurrentFocus() != null) {
            	// HIDE_NOT_ALWAYS does not hide a keyboard that was shown with SHOW_FORCED.
            	mInputManager.hideSoftInputFromWindow(mRootActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
