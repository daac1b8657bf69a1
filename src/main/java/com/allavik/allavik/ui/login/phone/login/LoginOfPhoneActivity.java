/*
 * First login step: reads a phone number, asks LoginOfPhoneViewModel whether it belongs to an
 * account, and routes on the answer. onViewClicked stores the trimmed number in phone before the
 * check, because onAccountCheck later reads that field to pass it to PwdLoginActivity (type 1) or
 * SmsCheckActivity. A number with an invalid format shows a single reusable dialog, which
 * onDestroy hides.
 */
package com.allavik.allavik.ui.login.phone.login;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.allavik.allavik.R;
import com.allavik.allavik.ui.BaseActivity;
import com.allavik.allavik.ui.login.loginPwd.PwdLoginActivity;
import com.allavik.allavik.ui.login.phone.sms.SmsCheckActivity;
import com.allavik.allavik.widget.HyperDialogSingle;
import com.allavik.allavik.widget.HyperEditText;
import com.allavik.allavik.widget.WrapTextWatcher;

public class LoginOfPhoneActivity extends BaseActivity {

    @BindView(R.id.et_phone)
    HyperEditText mEtPhone;
    @BindView(R.id.bt_login_phone_next)
    Button mBtLoginPhoneNext;

    /**
     * Set on each next tap and read later by onAccountCheck when the answer arrives, so it must
     * still hold the number that was checked.
     */
    private String phone;
    private HyperDialogSingle dialog;

    private LoginOfPhoneViewModel viewModel;

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginOfPhoneActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_phone_activity;
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        viewModel = ViewModelProviders.of(this).get(LoginOfPhoneViewModel.class);
        viewModel.getLoading().observe(this, this::setProgressVisible);
        viewModel.getToast().observe(this, this::showToast);
        viewModel.getAccountExists().observe(this, b -> onAccountCheck(b));
        viewModel.getInvalidPhone().observe(this, z -> showInvalidPhoneDialog(z));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideInvalidPhoneDialog();
    }

    private void onAccountCheck(Boolean accountExists) {
        // false also covers a failed lookup, since the view model posts false on failure, so
        // errors lead to SMS verification.
        if (accountExists) {
            PwdLoginActivity.start(this, phone, 1);
        } else {
            SmsCheckActivity.start(this, phone);
        }
    }

    @OnClick({R.id.bt_login_phone_next})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.bt_login_phone_next) {
            phone = mEtPhone.getText().toString().trim();
            viewModel.checkPhoneRegistered(phone);
        }
    }

    @Override
    protected void setupView() {
        super.setupView();
        setTitle(getString(R.string.login_by_phone));
        mBtLoginPhoneNext.setEnabled(false);
        mEtPhone.addTextChangedListener(new WrapTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length is checked before trimming and must be exactly 11; the number's
                // format is checked later in the view model.
                if (mEtPhone.getText() != null && !TextUtils.isEmpty(mEtPhone.getText().toString()) && mEtPhone.getText().toString().length() == 11) {
                    mBtLoginPhoneNext.setEnabled(true);
                } else {
                    mBtLoginPhoneNext.setEnabled(false);
                }
            }
        });
    }

    ////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////private////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////

    private void showInvalidPhoneDialog(boolean show) {
        // Only true opens the dialog; false returns at once.
        if (!show) return;
        // Built on first use and kept, so repeated invalid numbers reuse one dialog; its button
        // only dismisses it.
        if (dialog == null) {
            dialog = new HyperDialogSingle(this, HyperDialogSingle.TEXT_ALIGN_TYPE_CENTER, "手机号无效，请重新填写", "确定");
            dialog.setCancelable(true);
            dialog.setClickListener(() -> {
                dialog.dismiss();
            });
        }
        // Skips show when the dialog is already visible or the activity is finishing, so a closing
        // screen does not open a new window.
        if (!dialog.isShowing() && !isFinishing()) {
            dialog.show();
        }
    }

    private void hideInvalidPhoneDialog() {
        // Called from onDestroy so a visible dialog does not stay up after the screen is gone; the
        // dialog object itself is kept.
        if (dialog != null && dialog.isShowing()) {
            dialog.hide();
        }
    }

}
