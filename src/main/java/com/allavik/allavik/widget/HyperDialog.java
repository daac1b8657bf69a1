/*
 * A centered two-button confirmation dialog built from layout_hyper_dialog. The constructor only
 * stores the message, the button labels and the color strings; onCreate calls init, which inflates
 * the view and applies them. Both buttons share one click listener, which forwards each click to
 * the ClickListenerInterface passed to setClickListener. Clicks are only forwarded and nothing
 * here dismisses the dialog, so the callback has to.
 */
package com.allavik.allavik.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.allavik.allavik.R;

public class HyperDialog extends Dialog{
	private Context context;
	private String content;
	private String confirmBtText;
	private String cancelBtText;
	private String confirmBtTextColor;
	private String cancelBtTextColor;
	private ClickListenerInterface clickListenerInterface;

	public interface ClickListenerInterface {
		void onConfirmClicked();
		void onCancelClicked();
	}

	/**
	 * Colors are kept as strings and parsed in init, so a bad color string fails when the dialog
	 * is first created, not here.
	 */
	public HyperDialog(Context context, String content, String confirmBtText, String cancelBtText, String confirmBtTextColor, String cancelBtTextColor){
		super(context, R.style.HyperDialogStyle);
		this.context = context;
		this.content = content;
		this.confirmBtText = confirmBtText;
		this.cancelBtText = cancelBtText;
		this.confirmBtTextColor = confirmBtTextColor;
		this.cancelBtTextColor = cancelBtTextColor;
	}

	public void init(){
		View view = LayoutInflater.from(context).inflate(R.layout.layout_hyper_dialog, null);
		setContentView(view);
		TextView tv_content = view.findViewById(R.id.hyper_dialog_content);
		Button confirmBt = view.findViewById(R.id.hyperion_dialog_confirm_bt);
		Button cancelBt = view.findViewById(R.id.hyperion_dialog_cancel_bt);
		tv_content.setText(content);
		confirmBt.setText(confirmBtText);
		cancelBt.setText(cancelBtText);
		// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
		// IllegalArgumentException for anything it cannot parse.
		confirmBt.setTextColor(Color.parseColor(confirmBtTextColor));
		cancelBt.setTextColor(Color.parseColor(cancelBtTextColor));
		confirmBt.setOnClickListener(new HyperDialogClickListener());
		cancelBt.setOnClickListener(new HyperDialogClickListener());
		// WRAP_CONTENT on both axes sizes the window to the inflated layout rather than the
		// theme's width, and CENTER keeps it in the middle of the screen.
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

	private class HyperDialogClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// One listener class serves both buttons, so the view id decides which callback runs.
			// setClickListener must have been called before the first click, because the field is
			// used without a check.
			switch (v.getId()) {
				case R.id.hyperion_dialog_confirm_bt:
					clickListenerInterface.onConfirmClicked();
					break;
				case R.id.hyperion_dialog_cancel_bt:
					clickListenerInterface.onCancelClicked();
					break;
			}
		}
	}

	public void setClickListener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}
}
