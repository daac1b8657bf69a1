/*
 * Collects a password for an identifier handed in by the caller and submits it through
 * PwdLoginViewModel, choosing the phone or account login call from the "type" extra. start and
 * startClearTask pack the extras, initData reads them back, and initPresenter wires the view
 * model's loading, toast and result streams to this screen. The next button stays disabled until
 * the trimmed password reaches eight characters. A result code of 0 opens MainActivity, and the
 * forgot-password link branches to an email or SMS reset using the same type.
 */
package com.allavik.allavik.ui.login.loginPwd;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.allavik.allavik.R;
import com.allavik.allavik.ui.BaseActivity;
import com.allavik.allavik.ui.login.email.codeVerify.EmailCodeVerifyActivity;
import com.allavik.allavik.ui.login.phone.sms.SmsCheckActivity;
import com.allavik.allavik.ui.main.MainActivity;
import com.allavik.allavik.widget.HyperEditText;
import com.allavik.allavik.widget.WrapTextWatcher;

/**
 * Password step of login. Expects the "phone" and "type" extras set by start or startClearTask.
 */
public class PwdLoginActivity extends BaseActivity {

    @BindView(R.id.et_pwd_check_pwd)
    HyperEditText mEtPwdCheckPwd;
    @BindView(R.id.bt_pwd_check_next)
    Button mBtPwdCheckNext;

    private int type;
    private String phone;

    private PwdLoginViewModel viewModel;

    public static void start(Context context, String phone, int type) {
        Intent intent = new Intent(context, PwdLoginActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Sends the same extras as start, but NEW_TASK|CLEAR_TASK drops every activity already in the
     * task, so back does not return to earlier screens.
     */
    public static void startClearTask(Context context, String phone, int type) {
        Intent intent = new Intent(context, PwdLoginActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("type", type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pwd_check;
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        // A missing "type" becomes -1, which takes the account-login and SMS-reset branches in
        // onViewClicked.
        type = intent.getIntExtra("type", -1);
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        viewModel = ViewModelProviders.of(this).get(PwdLoginViewModel.class);
        viewModel.getLoading().observe(this, this::setProgressVisible);
        viewModel.getToast().observe(this, this::showToast);
        viewModel.getLoginResult().observe(this, integer -> onLoginResult(integer));
    }

    @OnClick({R.id.bt_pwd_check_next, R.id.tv_pwd_check_forget_password})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_pwd_check_next:
                // Only type 1 uses the phone call; any other value, including 2 and -1, logs in by
                // account with the same phone string.
                if (type == 1) {
                    viewModel.loginByPhonePassword(phone, mEtPwdCheckPwd.getText().toString().trim());
                } else {
                    viewModel.loginByAccountPassword(phone, mEtPwdCheckPwd.getText().toString().trim());
                }
                break;
            case R.id.tv_pwd_check_forget_password:
                // Only type 2 resets by email; every other type goes to SMS verification with mode
                // 10.
                if (type == 2) {
                    EmailCodeVerifyActivity.startForReset(this, phone);
                } else {
                    SmsCheckActivity.startWithType(this, phone, 10);
                }
                break;
        }
    }

    @Override
    protected void setupView() {
        super.setupView();
        setTitle("密码登录");
        mBtPwdCheckNext.setEnabled(false);
        mEtPwdCheckPwd.addTextChangedListener(new WrapTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String pwd = mEtPwdCheckPwd.getText().toString().trim();
                // The trimmed length counts, so "  1234567 " (7 characters) keeps the button
                // disabled. The watcher runs on every edit, so deleting back below eight disables
                // it again.
                if (pwd.length() >= 8) {
                    mBtPwdCheckNext.setEnabled(true);
                } else {
                    mBtPwdCheckNext.setEnabled(false);
                }
            }

        });
    }

    private void onLoginResult(Integer code) {
        // Non-zero codes leave the screen as it is; only 0 moves on to MainActivity.
        if (code == 0) {
            MainActivity.start(this, true);
        }
    }

}
