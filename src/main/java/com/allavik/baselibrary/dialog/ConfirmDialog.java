/*
 * Shows a centered two-button confirmation dialog whose message, colors, button labels and
 * listeners are gathered in a Builder. Builder.build passes itself to the constructor, which
 * copies every setting into the dialog's own fields, so the builder is not read again afterwards.
 * When the dialog is created, initView inflates the layout, applies those copied values, and wires
 * each button to call its optional listener and then dismiss. The window is centered and sized to
 * wrap its content.
 */
package com.allavik.baselibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.allavik.baselibrary.R;

/**
 * Class description: 确认对话框
 */
public class ConfirmDialog extends Dialog {

    /**
     * Used to inflate the layout in initView; it is the same context handed to the Dialog
     * superclass.
     */
    private Context context;

    @NonNull
    private String message;
    /**
     * Color strings are parsed with Color.parseColor in initView, so a value it cannot read makes
     * it throw an IllegalArgumentException when the dialog is created.
     */
    private String textColor = "#333333";
    // 2: centered message, 1: start-aligned message
    private int gravity = 2;

    private String confirmText = "确定";
    private String confirmColor = "#707FB4";

    private String cancelText = "取消";
    private String cancelColor = "#707FB4";

    /**
     * Applied through setCanceledOnTouchOutside at the end of initView; defaults to true.
     */
    private boolean cancelableOnTouchOutside = true;
    private OnConfirmClickListener confirmListener;
    private OnCancelClickListener cancelListener;

    /**
     * Holds the same defaults as the dialog; only the message is required, through the
     * constructor.
     */
    public static class Builder {
        private Context context;
        @NonNull
        private String message;
        private String textColor = "#333333";
        private int gravity = 2;

        private String confirmText = "确定";
        private String confirmColor = "#707FB4";

        private String cancelText = "取消";
        private String cancelColor = "#707FB4";

        private boolean cancelable = true;
        private OnConfirmClickListener confirmListener = null;
        private OnCancelClickListener cancelListener = null;

        public Builder(Context context, @NonNull String message) {
            this.context = context;
            this.message = message;
        }

        public String getConfirmColor() {
            return confirmColor;
        }

        public Context getContext() {
            return context;
        }

        public String getMessage() {
            return message;
        }

        public int getGravity() {
            return gravity;
        }

        public String getTextColor() {
            return textColor;
        }

        /**
         * Unlike setConfirmText and setConfirmColor, this returns nothing, so it cannot be chained
         * and must be a separate statement.
         */
        public void setCancelText(String cancelText) {
            this.cancelText = cancelText;
        }

        public String getCancelText() {
            return cancelText;
        }

        /**
         * 确认按钮文字
         */
        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        /**
         * 设置确认按钮被点击的监听器
         */
        public Builder setConfirmListener(OnConfirmClickListener listener) {
            this.confirmListener = listener;
            return this;
        }

        /**
         * Also returns nothing, so it cannot be chained either.
         */
        public void setCancelColor(String cancelColor) {
            this.cancelColor = cancelColor;
        }

        public String getCancelColor() {
            return cancelColor;
        }

        /**
         * 确认按钮文字颜色
         */
        public Builder setConfirmColor(String confirmColor) {
            this.confirmColor = confirmColor;
            return this;
        }

        public String getConfirmText() {
            return confirmText;
        }

        /**
         * Each call creates a new dialog with a snapshot of the current settings.
         */
        public ConfirmDialog build() {
            return new ConfirmDialog(this);
        }
    }

    public interface OnConfirmClickListener {
        void onConfirmClicked();
    }

    public interface OnCancelClickListener {
        void onCancelClicked();
    }

    /**
     * Copies values once, partly through getters and partly by reading builder fields directly;
     * the dialog keeps no reference to the builder.
     */
    public ConfirmDialog(Builder builder) {
        super(builder.getContext(), R.style.ConfirmDialogStyle);
        this.context = builder.context;
        this.message = builder.getMessage();
        this.textColor = builder.getTextColor();
        this.gravity = builder.getGravity();
        this.cancelableOnTouchOutside = builder.cancelable;

        this.confirmText = builder.getConfirmText();
        this.confirmColor = builder.getConfirmColor();
        this.confirmListener = builder.confirmListener;

        this.cancelText = builder.getCancelText();
        this.cancelColor = builder.getCancelColor();
        this.cancelListener = builder.cancelListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        // Inflating with a null parent drops the root's layout parameters, so the window's size is
        // set explicitly at the end of this method.
        final View root = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
        setContentView(root);

        TextView tv_message = root.findViewById(R.id.confirm_dialog_content);

        tv_message.setText(message);
        tv_message.setTextColor(Color.parseColor(textColor));

        // Any value other than 1 or 2 leaves the gravity that the layout gives the message view.
        if(gravity == 2) {
            tv_message.setGravity(Gravity.CENTER);
        } else if(gravity == 1) {
            tv_message.setGravity(Gravity.START);
        }

        Button btn_confirm = root.findViewById(R.id.confirm_dialog_confirm_bt);
        btn_confirm.setText(confirmText);
        btn_confirm.setTextColor(Color.parseColor(confirmColor));
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so its code still sees the dialog as showing;
                // with no listener, the click only dismisses.
                if(confirmListener != null){
                    confirmListener.onConfirmClicked();
                }
                dismiss();
            }
        });

        Button btn_cancel = root.findViewById(R.id.confirm_dialog_cancel_bt);
        btn_cancel.setText(cancelText);
        btn_cancel.setTextColor(Color.parseColor(cancelColor));
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as confirm: optional callback, then dismiss.
                if(cancelListener != null){
                    cancelListener.onCancelClicked();
                }
                dismiss();
            }
        });
        setCanceledOnTouchOutside(cancelableOnTouchOutside);

        Window dialogWindow = getWindow();
        // Centers the window and wraps it to the content, so the dialog's size follows the
        // inflated layout.
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(params);
    }
}
