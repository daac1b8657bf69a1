/*
 * Tells the user that a permission was denied and offers to open the app's system settings page.
 * The static show method creates the dialog, allows Back to cancel it but not a touch outside, and
 * shows it. onCreate inflates the layout, fills in the message, and registers this class as the
 * click handler for both buttons. A click either cancels the dialog or launches the settings
 * screen, and the dialog is then dismissed if it is still visible.
 */
package com.allavik.baselibrary.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.allavik.baselibrary.R;

/**
 * Class description: 权限引导对话框，用于引导用户去开启权限
 */
public class PermissionDeniedDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private String message;

    /**
     * Private, so instances come only from show, which sets the cancel rules.
     */
    private PermissionDeniedDialog(Activity activity, String msg) {
        super(activity, R.style.PermissionDeniedPromptDialogStyle);
        this.activity = activity;
        this.message = msg;
    }

    public static void show(Activity activity, String msg) {
        Dialog dialog = new PermissionDeniedDialog(activity, msg);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 到系统权限设置界面
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        // The result comes back to this activity's onActivityResult with this request code, not to
        // the dialog.
        activity.startActivityForResult(intent, 38183);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_cancel) {
            // cancel() already dismisses the dialog, which is why dismissal below checks isShowing
            // first.
            cancel();
        } else if (v.getId() == R.id.bt_to_setting) {
            openAppSettings();
        }
        // After the settings button the dialog is still showing, so it is dismissed here.
        if(this.isShowing()) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        View root = LayoutInflater.from(activity).inflate(R.layout.dialog_permission_denied_prompt, null);
        setContentView(root);

        TextView tv_permissions_usage = root.findViewById(R.id.tv_permissions_usage);
        Button btn_cancel = root.findViewById(R.id.bt_cancel);
        Button btn_confirm = root.findViewById(R.id.bt_to_setting);

        tv_permissions_usage.setText(message);
        btn_cancel.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);

        Window window = getWindow();
        // Without a window, sizing is skipped, but the message and button listeners are already
        // set up.
        if (window == null) {
            return;
        }
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.width = WindowManager.LayoutParams.WRAP_CONTENT;
        attrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attrs);
    }
}
