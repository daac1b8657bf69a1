/*
 * Sends an email verification code whenever the screen starts, then checks the code the user
 * enters and moves on according to the launch mode. initData reads the Intent extras and
 * initPresenter creates the view model, and onStart and setupView use both. The view model's
 * result LiveData drives a 60-second countdown that gates the resend label. If no email arrived in
 * the Intent, onCreate falls back to the value stored by onSaveInstanceState under the same key.
 */
package com.allavik.allavik.ui.login.email.codeVerify;

import android.annotation.SuppressLint;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.allavik.allavik.R;
import com.allavik.allavik.network.ApiClient;
import com.allavik.allavik.net.error.ProgressObserver;
import com.allavik.allavik.helper.LogUtils;
import com.allavik.allavik.http.response.CheckVerifyCodeResponse;
import com.allavik.allavik.ui.BaseActivity;
import com.allavik.allavik.ui.login.registerpwd.RegisterPasswordActivity;
import com.allavik.allavik.ui.login.resetpwd.ResetPwdActivity;
import com.allavik.allavik.ui.main.MainActivity;
import com.allavik.allavik.widget.HyperDialogSingle;
import com.allavik.allavik.widget.HyperEditText;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Email code verification screen. tokenUsage 0 (startVerify) ends in registration or
 * re-verification, and 1 (startForReset) ends in a password reset. A non-empty token switches both
 * sending and checking to the token-bearing API calls.
 */
public class EmailCodeVerifyActivity extends BaseActivity implements View.OnClickListener {

    private TextView emailText;
    private HyperEditText codeInput;
    private Button nextButton;
    private TextView countDownText;
    private TextView unreceivedText;

    private EmailCodeVerifyViewModel viewModel;
    private String email;
    /**
     * Comes from the Intent and defaults to -1 when missing. verifyCode treats any value other
     * than 0, including -1, as the reset flow.
     */
    private int tokenUsage;
    /**
     * Read only when tokenUsage is 0, where it decides between going straight to the main screen
     * and going on to registration.
     */
    private boolean reVerify;
    private String phone;
    private String token;

    /**
     * Created in initToolbar and started only through startCountDown after a successful send. Its
     * ticks keep the resend label unclickable until it finishes.
     */
    private CountDownTimer countDownTimer;

    /**
     * Builds one observer and subscribes it to exactly one of two calls: the plain check when
     * token is empty, otherwise the call that carries the token. The entered code is trimmed, so
     * surrounding spaces are ignored.
     */
    private void verifyCode() {
        LogUtils.logTagged("EmailVerifyActivity", this.email);
        hideInput(codeInput);

        ProgressObserver observer = new ProgressObserver<CheckVerifyCodeResponse>(EmailCodeVerifyActivity.this, true) {
            @Override
            public void onSuccess(CheckVerifyCodeResponse response) {
                // For example, tokenUsage 0 with reVerify true opens the main screen. tokenUsage 0
                // with reVerify false opens password registration with the phone and token passed
                // through. tokenUsage 1 opens the password reset screen with the secret token from
                // the response.
                if (tokenUsage == 0) {
                    if(reVerify){
                        MainActivity.start(EmailCodeVerifyActivity.this, false);
                    }else{
                        RegisterPasswordActivity.launch(EmailCodeVerifyActivity.this, phone, token);
                    }
                } else {
                    goToResetPassword(response.getSecret_token());
                }
            }

            @Override
            public void onFailure(String message) {
                // A failed check shows the server's message in a single-button dialog, and the
                // user stays on this screen to try again.
                HyperDialogSingle dialog = new HyperDialogSingle(EmailCodeVerifyActivity.this, HyperDialogSingle.TEXT_ALIGN_TYPE_CENTER, message, "确定");
                dialog.setClickListener(new HyperDialogSingle.ClickListenerInterface() {
                    @Override
                    public void onConfirmClicked() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        };
        if(TextUtils.isEmpty(token))
            ApiClient.getInstance().verifyToken(this.email, codeInput.getText().toString().trim())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        else
            ApiClient.getInstance().verifyTokenWithPath(token, this.email, codeInput.getText().toString().trim())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
    }

    /**
     * Opens a start-aligned dialog with tips for an email that has not arrived. It is reached from
     * the unreceived-email link.
     */
    private void showEmailHelpDialog() {
        HyperDialogSingle dialog = new HyperDialogSingle(this, HyperDialogSingle.TEXT_ALIGN_TYPE_START, "1.请检查你的edu邮箱地址是否正确；\n" +
                "2.验证邮件可能会有几分钟的延迟；\n" +
                "3.验证邮件可能进入了校园邮箱的垃圾邮件中；\n" +
                "4.验证码12小时内相同且有效，请注意查收。\n\n" +
                "Brightleaf致力于给你带来安全舒适的社交环境，给你造成的不便尽请谅解。", "确定");
        dialog.setClickListener(new HyperDialogSingle.ClickListenerInterface() {
            @Override
            public void onConfirmClicked() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void startCountDown() {
        countDownTimer.start();
    }

    @Override
    protected void initData() {
        super.initData();
        Intent i = getIntent();
        this.email = i.getStringExtra("extra_email_address");
        this.tokenUsage = i.getIntExtra("extra_email_token_usage", -1);
        this.reVerify = i.getBooleanExtra("Re-Verify", false);
        this.phone =i.getStringExtra("phone");
        this.token =i.getStringExtra("token");
    }

    @Override
    protected void initToolbar() {
        emailText = findViewById(R.id.tv_email);
        codeInput = findViewById(R.id.et_verify_code);
        nextButton = findViewById(R.id.bt_next);
        countDownText = findViewById(R.id.tv_count_down);
        unreceivedText = findViewById(R.id.tv_unreceived_email);

        // Runs for 60 s and ticks about once per second. Integer division turns the remaining time
        // into whole seconds, so 42,300 ms left shows 42s. Each tick greys the label and makes it
        // unclickable, and onFinish restores the resend colour and clickability.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                countDownText.setText("重新发送(" + millisUntilFinished / 1000 + "s)");
                countDownText.setTextColor(getResources().getColor(R.color.textColorSecondary));
                countDownText.setClickable(false);
            }

            @Override
            public void onFinish() {
                countDownText.setText("重新发送");
                countDownText.setTextColor(getResources().getColor(R.color.textColorCategory));
                countDownText.setClickable(true);
            }
        };

        setTitle(getString(R.string.email_verify_title));
    }

    /**
     * Subscribes to the view model's loading, toast and result LiveData using this activity as the
     * lifecycle owner, so updates arrive only while the activity is active.
     */
    @Override
    protected void initPresenter() {
        super.initPresenter();
        viewModel = ViewModelProviders.of(this).get(EmailCodeVerifyViewModel.class);
        viewModel.getLoading().observe(this, this::setProgressVisible);
        viewModel.getToast().observe(this, this::showToast);
        viewModel.getResult().observe(this, this::handleSendResult);
    }

    private void onSendFailed() {
    }

    /**
     * The view model posts 0 after a successful send and -1 after a failure. Only 0 starts the
     * resend countdown.
     */
    private void handleSendResult(Integer code) {
        if (code == 0) {
            startCountDown();
        } else {
            onSendFailed();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verify;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_next:
                verifyCode();
                break;
            case R.id.tv_count_down:
                // A resend uses the same token or no-token choice as onStart. It is reachable only
                // once the countdown has finished, because onTick keeps this label unclickable.
                if(TextUtils.isEmpty(token))
                    viewModel.sendVerifyCode(tokenUsage, email);
                else
                    viewModel.sendVerifyCodeWithToken(token, tokenUsage, email);
                break;
            case R.id.tv_unreceived_email:
                showEmailHelpDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null == email || "".equals(email)) {
            email = savedInstanceState.getString("extra_email_address");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Saves the email under the same key that onCreate and initData read, so the address
        // survives the activity being recreated.
        if (null != unreceivedText && !"".equals(this.email)) {
            outState.putString("extra_email_address", this.email);
        }
    }

    /**
     * onStart runs every time the activity becomes visible, so returning to this screen from
     * another one sends a new code each time. viewModel must already be set by initPresenter at
     * this point.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if(TextUtils.isEmpty(token))
            viewModel.sendVerifyCode(tokenUsage, email);
        else
            viewModel.sendVerifyCodeWithToken(token, tokenUsage, email);
    }

    @Override
    protected void setupView() {
        super.setupView();
        nextButton.setOnClickListener(this);
        countDownText.setOnClickListener(this);
        unreceivedText.setOnClickListener(this);
        emailText.setText(email);
    }

    private void goToResetPassword(String secretToken) {
        ResetPwdActivity.launch(this, secretToken, email, 2);
    }

    /**
     * The extra keys here must match the ones read in initData. This entry point fixes tokenUsage
     * at 0 and passes reVerify, phone and token through.
     */
    public static void startVerify(Context context, String email, String phone, String token, boolean reVerify) {
        Intent intent = new Intent(context, EmailCodeVerifyActivity.class);
        intent.putExtra("extra_email_address", email);
        intent.putExtra("extra_email_token_usage", 0);
        intent.putExtra("Re-Verify", reVerify);
        intent.putExtra("phone", phone);
        intent.putExtra("token", token);
        context.startActivity(intent);
    }

    /**
     * Sets no phone, token or Re-Verify extra, so token stays empty, reVerify reads false, and
     * both sending and checking use the plain API calls.
     */
    public static void startForReset(Context context, String email) {
        Intent intent = new Intent(context, EmailCodeVerifyActivity.class);
        intent.putExtra("extra_email_token_usage", 1);
        intent.putExtra("extra_email_address", email);
        context.startActivity(intent);
    }

}
