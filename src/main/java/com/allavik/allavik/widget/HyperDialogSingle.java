/*
 * A centered one-button message dialog. The constructor stores the text, the button label and an
 * alignment code; onCreate calls init, which inflates layout_hyper_dialog_single and applies them.
 * The button's click is forwarded to the ClickListenerInterface from setClickListener, which must
 * be set before the first click and has to dismiss the dialog itself.
 */
package com.allavik.allavik.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.allavik.allavik.R;

public class HyperDialogSingle extends Dialog{
	private Context context;
	private String content;
	private String confirmBnText;
	private ClickListenerInterface clickListenerInterface;
	private int textAlignType;

	/**
	 * These are the values textAlignType accepts; any other number leaves the text view's gravity
	 * as the layout defines it.
	 */
	public static final int TEXT_ALIGN_TYPE_CENTER = 0;
	public static final int TEXT_ALIGN_TYPE_START = 1;

	public interface ClickListenerInterface {
		void onConfirmClicked();
	}

	public HyperDialogSingle(Context context, int textAlignType, String content, String confirmBnText){
		super(context, R.style.HyperDialogStyle);
		this.textAlignType = textAlignType;
		this.context = context;
		this.content = content;
		this.confirmBnText = confirmBnText;
	}

	public void init(){
		View view = LayoutInflater.from(context).inflate(R.layout.layout_hyper_dialog_single, null);
		setContentView(view);
		TextView tv_content = view.findViewById(R.id.hyper_dialog_content);
		if (textAlignType == TEXT_ALIGN_TYPE_CENTER) {
			tv_content.setGravity(Gravity.CENTER);
		} else if (textAlignType == TEXT_ALIGN_TYPE_START) {
			tv_content.setGravity(Gravity.START);
		}
		Button confirmBt = view.findViewById(R.id.hyperion_dialog_confirm_bt);
		tv_content.setText(content);
		confirmBt.setText(confirmBnText);
		confirmBt.setOnClickListener(new HyperDialogSingleClickListener());
		// The window is sized to the layout's own size and centered, the same as the two-button
		// dialog.
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private class HyperDialogSingleClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.hyperion_dialog_confirm_bt:
					clickListenerInterface.onConfirmClicked();
					break;
			}
		}
	}

	public void setClickListener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}

	/**
	 * init is what copies content into the text view, so a value set here after onCreate reaches
	 * the screen only when init runs again.
	 */
	public void setContent(String content) {
		this.content = content;
		invalidateOptionsMenu();
	}
}
