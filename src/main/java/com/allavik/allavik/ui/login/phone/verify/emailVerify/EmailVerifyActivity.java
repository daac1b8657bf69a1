/*
 * Takes a university email address and passes it, with the token and phone from the launching
 * intent, to the code-verification screen. start packs the token, phone and a re-verify flag into
 * the intent, and initData reads them back under the same keys. The watcher set up in initToolbar
 * gates the next button on the address format. On the next click, the trimmed address and the
 * three stored values go to EmailCodeVerifyActivity. From its view model the activity observes
 * only the loading and toast streams.
 */
package com.allavik.allavik.ui.login.phone.verify.emailVerify;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.allavik.allavik.R;
import com.allavik.allavik.helper.CharUtils;
import com.allavik.allavik.ui.BaseActivity;
import com.allavik.allavik.ui.WebViewActivity;
import com.allavik.allavik.ui.login.email.codeVerify.EmailCodeVerifyActivity;
import com.allavik.allavik.widget.HyperEditText;
import com.allavik.allavik.widget.WrapTextWatcher;

/**
 * Description: 高校邮箱认证Activity
 */
public class EmailVerifyActivity extends BaseActivity {

    private EmailVerifyViewModel viewModel;

    private String phone;
    private String email;
    private String token;
    /**
     * True only when start was called with type 20; it is passed unchanged to the
     * code-verification screen.
     */
    private boolean isReVerify;

    @BindView(R.id.et_email_verify_email)
    HyperEditText mEtEmailVerifyEmail;
    @BindView(R.id.bt_email_verify_next)
    Button mBtEmailVerifyNext;

    /**
     * Extras are read back in initData under the same keys. Only type 20 marks a
     * re-verification; any other type starts a first-time verification.
     */
    public static void start(Context context, String token, String phone, int type) {
        Intent intent = new Intent(context, EmailVerifyActivity.class);
        intent.putExtra("token" , token);
        intent.putExtra("phone", phone);
        intent.putExtra("Re-Verify", type == 20);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.email_verify_activity;
    }

    @Override
    protected void initData() {
        super.initData();

        Intent intent = getIntent();
        token = intent.getStringExtra("token");
        phone = intent.getStringExtra("phone");
        // Defaults to false when the extra is absent, which means a first-time verification.
        isReVerify = intent.getBooleanExtra("Re-Verify", false);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        setTitle("高校邮箱认证");

        // The next button is enabled only while the trimmed text passes CharUtils.isValidEmail, so
        // surrounding spaces never block it.
        mEtEmailVerifyEmail.addTextChangedListener(new WrapTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String mail= mEtEmailVerifyEmail.getText().toString().trim();
                mBtEmailVerifyNext.setEnabled(CharUtils.isValidEmail(mail));
            }
        });
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        viewModel = ViewModelProviders.of(this)
                .get(EmailVerifyViewModel.class);

        // Loading state drives the progress indicator, and each posted toast string is shown as it
        // arrives.
        viewModel.getLoading().observe(this, this::setProgressVisible);
        viewModel.getToast().observe(this, this::showToast);
    }

    @OnClick({R.id.bt_email_verify_next, R.id.tv_email_verify_edu})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_email_verify_next: // 下一步
                // The address is read again at click time with the same trim the watcher used, so
                // it is the text that enabled the button.
                email = mEtEmailVerifyEmail.getText().toString().trim();
                navigateToVerifyPage();
                break;
            case R.id.tv_email_verify_edu: // 链接
                WebViewActivity.openWeChatArticle(this);
                break;
        }
    }

    private void navigateToVerifyPage() {
        EmailCodeVerifyActivity.startVerify(this, email, phone, token, isReVerify);
    }
}
