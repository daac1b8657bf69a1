/*
 * Lets a user set a new password for an account once a reset token has been obtained, then moves
 * on to password login. launch packs token, account and type into the intent, and initData reads
 * them back. setupView uses type to pick phone or edu-email wording and attaches watchers that
 * enable the Done button once both fields hold at least eight trimmed characters. Tapping Done
 * runs validateInput and hands the trimmed password to ResetPwdViewModel, whose loading, toast and
 * result LiveData are observed in initPresenter. A true result calls
 * PwdLoginActivity.startClearTask with the same account and type.
 */
package com.allavik.allavik.ui.login.resetpwd;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.allavik.allavik.R;
import com.allavik.allavik.helper.CharUtils;
import com.allavik.allavik.ui.BaseActivity;
import com.allavik.allavik.ui.login.loginPwd.PwdLoginActivity;
import com.allavik.allavik.widget.HyperEditText;
import com.allavik.allavik.widget.WrapTextWatcher;

public class ResetPwdActivity extends BaseActivity {
    /**
     * 1 means the account is a phone number; setupView treats any other value as an edu email.
     */
    private int type;
    private String account;
    private String token;
    private String newPassword;

    @BindView(R.id.tv_right_button)
    TextView mTvRightButton;
    @BindView(R.id.tv_reset_pwd_desc)
    TextView mTvResetPwdDesc;
    @BindView(R.id.et_reset_pwd_pwd)
    HyperEditText mEtResetPwdPwd;
    @BindView(R.id.et_reset_pwd_pwd_two)
    HyperEditText mEtResetPwdPwdTwo;
    @BindView(R.id.tv_reset_pwd_account)
    TextView mTvResetPwdAccount;

    private ResetPwdViewModel viewModel;

    /**
     * A false result is ignored and the screen stays open; only true moves on to login.
     */
    private void navigateToLogin(Boolean b) {
        if (!b) {
            return;
        }
        PwdLoginActivity.startClearTask(this, account, type);
    }

    /**
     * Checks run in a fixed order: first field empty, second field empty, mismatch, then
     * CharUtils.isValidPassword. Only the first failure is toasted. Both values are trimmed, so "
     * abc1234x " and "abc1234x" count as equal.
     */
    private boolean validateInput() {
        String pwdOne = mEtResetPwdPwd.getText().toString().trim();
        String pwdTwo = mEtResetPwdPwdTwo.getText().toString().trim();
        if (pwdOne == null || pwdOne.equalsIgnoreCase("")) {
            Toast.makeText(this, "请输入新密码!", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (pwdTwo == null || pwdTwo.equalsIgnoreCase("")) {
            Toast.makeText(this, "请再次输入新密码!", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!pwdOne.equals(pwdTwo)) {
            Toast.makeText(this, "两次输入的密码不同!", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!CharUtils.isValidPassword(pwdOne)) {
            Toast.makeText(this, "您输入的密码不合法!", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Only a length gate for the Done button. With "abcd123" (7 chars) in either field it stays
     * disabled; with 8 or more trimmed chars in both it enables. Content rules are left to
     * validateInput.
     */
    private void updateButtonState() {
        String pwd = mEtResetPwdPwd.getText().toString().trim();
        String secondPwd = mEtResetPwdPwdTwo.getText().toString().trim();

        if (TextUtils.isEmpty(pwd) || pwd.length() < 8 || TextUtils.isEmpty(secondPwd) || secondPwd.length() < 8) {
            mTvRightButton.setEnabled(false);
        } else {
            mTvRightButton.setEnabled(true);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        // A missing extra defaults to 1, so the phone-number wording is shown.
        type = intent.getIntExtra("type", 1);
        account = intent.getStringExtra("account");
        token = intent.getStringExtra("token");
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        viewModel = ViewModelProviders.of(this).get(ResetPwdViewModel.class);
        viewModel.getLoading().observe(this, this::setProgressVisible);
        viewModel.getToast().observe(this, this::showToast);
        // As a LiveData observer, navigateToLogin runs on the main thread and only while this
        // activity is at least started.
        viewModel.getResetResult().observe(this, b -> navigateToLogin(b));
    }

    @OnClick(R.id.tv_right_button)
    public void onViewClicked() {
        if (!validateInput()) {
            return;
        }
        // Reading the second field gives the same value as the first here, since validateInput has
        // just shown the trimmed values are equal.
        newPassword = mEtResetPwdPwdTwo.getText().toString().trim();
        viewModel.resetPassword(token, account, newPassword, type);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.reset_pwd_activity;
    }

    @Override
    protected void setupView() {
        super.setupView();
        setTitle("设置新密码");
        mTvRightButton.setVisibility(View.VISIBLE);
        mTvRightButton.setText("完成");

        if (type == 1) {
            mTvResetPwdDesc.setText("如果你已忘记密码，可以在本页面重置密码。后续可通过手机号+密码登录。");
            mTvResetPwdAccount.setText("手机号  " + account);
        } else {
            mTvResetPwdDesc.setText("如果你已忘记密码，可以在本页面重置密码。后续可通过edu邮箱+密码登录。");
            mTvResetPwdAccount.setText("edu邮箱  " + account);
        }

        mEtResetPwdPwd.addTextChangedListener(new WrapTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                updateButtonState();
            }
        });

        mEtResetPwdPwdTwo.addTextChangedListener(new WrapTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                updateButtonState();
            }
        });
    }

    /**
     * account is stored under "account"; it is a phone number for type 1 and an edu email otherwise.
     * These keys must match the ones read in initData.
     */
    public static void launch(Context context, String token, String account, int type) {
        Intent intent = new Intent(context, ResetPwdActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("account", account);
        intent.putExtra("token", token);
        context.startActivity(intent);
    }
}
