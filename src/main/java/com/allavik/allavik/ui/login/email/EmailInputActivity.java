/*
 * Takes an email address, checks its format locally, then asks the server whether an account with
 * that address exists. An existing account leads to password login, and any other address gets a
 * toast telling the user to sign in by phone. Server calls are observed on the main thread because
 * their callbacks open screens and show toasts. The intro link and the back icon are handled in
 * the same click listener.
 */
package com.allavik.allavik.ui.login.email;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.allavik.allavik.R;
import com.allavik.allavik.network.ApiClient;
import com.allavik.allavik.net.error.ProgressObserver;
import com.allavik.allavik.helper.CharUtils;
import com.allavik.allavik.http.response.CheckUserExistResponse;
import com.allavik.allavik.ui.BaseActivity;
import com.allavik.allavik.ui.WebViewActivity;
import com.allavik.allavik.ui.login.loginPwd.PwdLoginActivity;
import com.allavik.allavik.widget.HyperEditText;
import com.allavik.allavik.widget.hypertitlebar.HyperTitleBar;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class EmailInputActivity extends BaseActivity implements View.OnClickListener {

    private HyperTitleBar titleBar;
    private HyperEditText emailInput;
    private Button nextButton;
    private TextView eduIntroText;

    /**
     * Holds the last address that passed validation, and goToPasswordLogin reads it from here. It
     * is written only on the valid branch of checkEmail, so an invalid entry leaves the previous
     * value in place.
     */
    private String email = "";

    private void checkEmail() {
        hideInput(emailInput);
        // This local variable hides the field of the same name, which is why the field is assigned
        // explicitly through this.email.
        String email = emailInput.getText().toString();

        if (!CharUtils.isValidEmail(email)) {
            Toast.makeText(EmailInputActivity.this, "请输入正确的edu邮箱地址", Toast.LENGTH_SHORT).show();
        } else {
            this.email = email;
            // observeOn moves the result callbacks onto the main thread, so the toast and the
            // activity start below run on the UI thread.
            ApiClient.getInstance().checkUserExist(this.email)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ProgressObserver<CheckUserExistResponse>(EmailInputActivity.this, true) {
                        @Override
                        protected void onSuccess(CheckUserExistResponse response) {
                            // A true exists flag opens password login with the stored address. A
                            // false flag only shows the phone-login hint and stays on this screen.
                            if (response.isExists()) {
                                goToPasswordLogin();
                            } else {
                                showPhoneLoginHint();
                            }
                        }

                        @Override
                        protected void onFailure(String message) {
                            Toast.makeText(EmailInputActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    private void goToPasswordLogin() {
        PwdLoginActivity.start(this, email, 2);
    }

    private void showPhoneLoginHint() {
        showToast("请使用手机号登录");
    }

    @Override
    protected void initToolbar() {
        titleBar = findViewById(R.id.title_bar);
        emailInput = findViewById(R.id.et_email);
        nextButton = findViewById(R.id.bt_next);
        eduIntroText = findViewById(R.id.tv_introduce_edu_email);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_next:
                checkEmail();
                break;
            case R.id.tv_introduce_edu_email:
                WebViewActivity.openWeChatArticle(this);
                break;
            // This id belongs to titleBar.backIV, which setupView registers with this listener, so
            // tapping the title bar's back icon finishes the screen.
            case R.id.title_bar_iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void setupView() {
        nextButton.setOnClickListener(this);
        titleBar.backIV.setOnClickListener(this);
        eduIntroText.setOnClickListener(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_email_input;
    }
}
