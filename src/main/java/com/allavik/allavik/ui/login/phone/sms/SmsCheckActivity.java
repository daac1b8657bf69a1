/*
 * Screen where the user types the SMS code sent to a phone number taken from the start intent,
 * then moves on to password reset or student verification. initPresenter creates the view model
 * and subscribes to its streams. afterViewsReady sends the first code, so it relies on phone and
 * viewModel having been set already. A successful send starts a one-second countdown that keeps
 * the resend label disabled until 60 ticks have passed, and a failed send re-enables it at once.
 */
package com.allavik.allavik.ui.login.phone.sms;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import com.allavik.allavik.R;
import com.allavik.allavik.domain.LoginPhoneResponse;
import com.allavik.allavik.helper.RxUtils;
import com.allavik.allavik.ui.BaseActivity;
import com.allavik.allavik.ui.login.phone.verify.StudentVerifyActivity;
import com.allavik.allavik.ui.login.resetpwd.ResetPwdActivity;
import com.allavik.allavik.widget.HyperEditText;
import com.allavik.allavik.widget.WrapTextWatcher;

import java.util.concurrent.TimeUnit;

public class SmsCheckActivity extends BaseActivity {
    @BindView(R.id.tv_login_sms_des)
    TextView mTvLoginSmsDes;
    @BindView(R.id.et_login_sms)
    HyperEditText mEtLoginSms;
    @BindView(R.id.bt_login_sms_next)
    Button mBtLoginSmsNext;
    @BindView(R.id.tv_login_sms_retry)
    TextView mTvLoginSmsRetry;

    private SMSCheckViewModel viewModel;


    private String phone;
    /**
     * Picks the screen that follows a good code, with 10 meaning password reset; it is read from
     * the intent and defaults to 0.
     */
    private int type;
    /**
     * Timer subscription for the resend label. It stays null until the first successful send and
     * is replaced on each new start.
     */
    private Disposable countdown;

    /**
     * Type 0 takes the default path that ends at student verification.
     */
    public static void start(Context context, String phone) {
        startWithType(context, phone, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_sms_check;
    }

    private void showPhoneError(Boolean error) {
        if(error) {
            showToast("手机号错误请返回后重试");
        }
    }

    /**
     * Success starts the resend countdown, and failure stops it and re-enables
     * resend.
     */
    private void onSendResult(Boolean result) {
        if (result) {
            startCountdown();
        } else {
            stopCountdown();
            showToast("短信获取失败，请退出重试");
        }
    }

    // Starts the 60 second resend countdown
    private void startCountdown() {
        // Clearing any running timer first stops a second successful send from leaving two timers
        // writing to the same label.
        stopCountdown();

        // interval emits 0, 1, 2 and so on, the first after one second. Tick n shows 60 − n, so
        // the label reads 60s, then 59s, down to 1s at tick 59, and tick 60 resets it.
        countdown = Observable.interval(1, TimeUnit.SECONDS)
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(aLong -> {
                    if (aLong == 60) {
                        stopCountdown();
                    } else {
                        long time = (60 - aLong);
                        mTvLoginSmsRetry.setText("重新发送(" + time + "s)");
                        mTvLoginSmsRetry.setEnabled(false);
                    }
                }, throwable -> {
                    // If the timer errors, the label is made usable again so resend is not left
                    // disabled.
                    resetRetryButton();
                });
    }


    // Stops the countdown and re-enables the resend button
    private void stopCountdown() {
        resetRetryButton();
        RxUtils.disposeSafely(countdown);
    }

    private void resetRetryButton() {
        mTvLoginSmsRetry.setText("重新发送");
        mTvLoginSmsRetry.setEnabled(true);
    }

    @Override
    protected void initData() {
        super.initData();

        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        type = intent.getIntExtra("type", 0);
        // If the intent has no phone extra, string joining prints "null" in the text.
        mTvLoginSmsDes.setText("验证码已通过短信发送至：\n" + phone);
    }

    @Override
    protected void afterViewsReady() {
        super.afterViewsReady();
        // The first code is sent without a tap, and the resend label sends again later.
        viewModel.sendSms(phone);
    }


    @Override
    protected void initPresenter() {
        super.initPresenter();
        viewModel = ViewModelProviders.of(this).get(SMSCheckViewModel.class);
        // The loading stream drives the progress indicator, and toast messages from the view model
        // are shown directly.
        viewModel.getLoading().observe(this, this::setProgressVisible);
        viewModel.getToast().observe(this, this::showToast);
        viewModel.getSendResult().observe(this, this::onSendResult);
        viewModel.getPhoneError().observe(this, this::showPhoneError);
        viewModel.getVerifyResult().observe(this, this::onVerifyResult);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing here stops the timer from writing to the label after the screen is gone.
        stopCountdown();
    }

    @OnClick({R.id.bt_login_sms_next, R.id.tv_login_sms_retry})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_login_sms_next:
                // Only trimmed here, and the length check is left to the view model.
                String sms = mEtLoginSms.getText().toString().trim();
                viewModel.verifySms(phone, sms);
                break;
            case R.id.tv_login_sms_retry:
                viewModel.sendSms(phone);
                break;
            default:
                break;
        }
    }

    @Override
    protected void setupView() {
        super.setupView();

        setTitle("短信验证");

        mEtLoginSms.addTextChangedListener(new WrapTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String edtStr = mEtLoginSms.getText().toString().trim();
                // An empty field also enables Next. Tapping it then sends "" to verifySms, which
                // posts null and leads to the wrong-code toast.
                if (TextUtils.isEmpty(edtStr) || edtStr.length() == 6) {
                    mBtLoginSmsNext.setEnabled(true);
                } else {
                    mBtLoginSmsNext.setEnabled(false);
                }
            }
        });
    }

    /**
     * The "phone" and "type" keys must match the ones read back in initData.
     */
    public static void startWithType(Context context, String phone, int type) {
        Intent intent = new Intent(context, SmsCheckActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    private void onVerifyResult(LoginPhoneResponse response) {
        if (response != null) {
            // Type 10 goes to password reset with mode 1. Every other type, including the default
            // 0, goes to the choice of student verification (card or email) with the same type.
            if (type == 10) {
                ResetPwdActivity.launch(this, response.phone_token, phone, 1);
            } else {
                StudentVerifyActivity.start(this, response.phone_token, phone, type);
            }
        } else {
            // A null result comes either from the local format check or from a failed server call.
            showToast("验证码错误");
        }
    }


}
