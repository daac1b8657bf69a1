/*
 * Collects a new password twice during registration, checks it, and passes it on together with the
 * email and token received at launch. launch puts the email and token into the intent, and
 * initToolbar binds the two fields and the Next button. A tap on Next copies both fields into
 * instance state and runs validateInput. Only when validation succeeds does it start the profile
 * screen with the password and the incoming extras bundle.
 */
package com.allavik.allavik.ui.login.registerpwd;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.allavik.allavik.R;
import com.allavik.allavik.helper.CharUtils;
import com.allavik.allavik.ui.BaseActivity;
import com.allavik.allavik.ui.login.registerProfile.RegisterProfileActivity;
import com.allavik.allavik.widget.HyperDialogSingle;

public class RegisterPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText etPassword, etConfirmPassword;
    private Button btnNext;

    /**
     * Snapshot of the two fields taken in onClick; validateInput reads these rather than the
     * views, so they must be assigned before it runs.
     */
    private String password, confirmPassword;

    public static void launch(Context context, String email, String token) {
        Intent intent = new Intent(context, RegisterPasswordActivity.class);
        intent.putExtra("extra_email_address", email);
        intent.putExtra("extra_user_secret_token", token);
        context.startActivity(intent);
    }

    /**
     * Both entries must pass CharUtils.isValidPassword before they are compared, so an invalid
     * pair shows the rule dialog, not the mismatch one. Each failure shows a one-button dialog
     * whose confirm only dismisses it, then returns false.
     */
    private boolean validateInput() {
        if (!CharUtils.isValidPassword(password)  || !CharUtils.isValidPassword(confirmPassword)) {
            final HyperDialogSingle dialog = new HyperDialogSingle(this, HyperDialogSingle.TEXT_ALIGN_TYPE_CENTER, "密码必须至少8个字符,而且同时包含字母和数字!", "确定");
            dialog.setClickListener(new HyperDialogSingle.ClickListenerInterface() {
                @Override
                public void onConfirmClicked() {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return false;
        }
        if (!confirmPassword.equals(password)) {
            final HyperDialogSingle dialog = new HyperDialogSingle(this, HyperDialogSingle.TEXT_ALIGN_TYPE_CENTER, "两次输入的密码不同，请重新输入!", "确定");
            dialog.setClickListener(new HyperDialogSingle.ClickListenerInterface() {
                @Override
                public void onConfirmClicked() {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return false;
        }
        return true;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        etPassword = findViewById(R.id.et_password);
        etConfirmPassword = findViewById(R.id.et_confirm_password);
        btnNext = findViewById(R.id.bt_next);
        btnNext.setOnClickListener(this);

        setTitle("设置密码");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_next:
                password = etPassword.getText().toString();
                confirmPassword = etConfirmPassword.getText().toString();

                if (!validateInput()) return;

                // getExtras() forwards the whole bundle built by launch, email and token included,
                // alongside the checked password.
                RegisterProfileActivity.start(this, password, getIntent().getExtras());
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_password;
    }
}
