/*
 * Abstract LinearLayout base for expression panels. It holds the single
 * ExpressionPanelClickListener through which subclasses report emoji, GIF and delete-icon clicks.
 */
package com.allavik.allavik.widget.chat.menu.expressionmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.allavik.allavik.widget.chat.menu.expressionmenu.expression.Expression;

/**
 * 输入栏扩展内容表情菜单栏基类
 */

public abstract class ExpressionPanelBase extends LinearLayout {
	
	/**
	 * Null until setExpressionMenuClickListener is called. ExpressionPanel checks it for null
	 * before forwarding each click.
	 */
	protected ExpressionPanelClickListener mListener;

	public interface ExpressionPanelClickListener {
		void onEmojiClicked(Expression emoji);

		void onGifExpressionClicked(Expression gif);

		void onDeleteIconClicked();
	}

	public ExpressionPanelBase(Context context) {
		super(context);
	}

	public ExpressionPanelBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpressionPanelBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 添加表情菜单表情事件回调
	 */
	public void setExpressionMenuClickListener(ExpressionPanelClickListener listener) {
		this.mListener = listener;
	}
}
