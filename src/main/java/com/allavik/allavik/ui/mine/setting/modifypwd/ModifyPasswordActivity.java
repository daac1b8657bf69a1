/*
 * Lets a signed-in user change the password, or request a reset code if it is forgotten. Three
 * text watchers keep a non-empty flag per field and drive the title bar's next button through a
 * Handler, so next is clickable only while all three fields hold text. Pressing next runs
 * validateInput and, if it passes, hands the account and the old and new passwords to
 * ModifyPasswordViewModel, whose loading, toast and result LiveData this activity observes. The
 * forgot-password link chooses an SMS or email reset from the user's isPhoneUser flag and asks for
 * confirmation in a HyperDialog first.
 */
package com.allavik.allavik.ui.mine.setting.modifypwd;

import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;
import android.widget.Toast;

import com.allavik.allavik.R;
import com.allavik.allavik.network.ApiClient;
import com.allavik.allavik.net.error.ProgressObserver;
import com.allavik.allavik.helper.CharUtils;
import com.allavik.allavik.domain.AllavikDomain;
import com.allavik.allavik.ui.BaseActivity;
import com.allavik.allavik.ui.login.email.codeVerify.EmailCodeVerifyActivity;
import com.allavik.allavik.ui.login.phone.sms.SmsCheckActivity;
import com.allavik.allavik.widget.HyperDialog;
import com.allavik.allavik.widget.HyperEditText;
import com.allavik.allavik.widget.hypertitlebar.HyperTitleBar;
import com.allavik.allavik.widget.hypertitlebar.impl.OnNextPressedListener;
import com.gyf.immersionbar.ImmersionBar;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ModifyPasswordActivity extends BaseActivity {
    private HyperTitleBar titleBar;
    private HyperEditText oldPasswordEdit, newPasswordEdit, confirmPasswordEdit;
    private TextView emailTextView, emailTitleTextView;
    private TextView forgetPasswordView;
    private String oldPassword, confirmPassword, newPassword;
    /**
     * The text watchers update these flags. All three start false, so next starts disabled,
     * matching its initial state in initToolbar.
     */
    private boolean hasOldPassword = false, hasNewPassword = false, hasConfirmPassword = false;
    private boolean isPhoneUser;
    /**
     * The current user's account, read in initToolbar. It is shown on screen, sent with the
     * password change and used as the reset-code target. It is package-private so the static
     * dialog listeners can read it.
     */
    String account;
    /**
     * Posts 1 to enable next when all three flags are set and 0 otherwise. The Handler applies the
     * change after the current watcher callback returns.
     */
    private void updateNextButtonState() {
        if (hasOldPassword
                &&  hasNewPassword
                && hasConfirmPassword){
            handler.sendEmptyMessage(1);
        } else {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Hides the keyboard for all three fields, then checks in order: old, new and confirm are
     * non-empty, new equals confirm exactly (letter case included), and the new password passes
     * CharUtils.isValidPassword. The first failing check shows a toast and returns false.
     */
    private boolean validateInput() {
        hideInput(oldPasswordEdit);
        hideInput(newPasswordEdit);
        hideInput(confirmPasswordEdit);

        String oldPassword = oldPasswordEdit.getText().toString();
        String newPassword = newPasswordEdit.getText().toString();
        String confirmPassword = confirmPasswordEdit.getText().toString();
        // Only empty text fails these three checks. Nothing is trimmed here, so text made only of
        // spaces passes them.
        if (oldPassword == null || oldPassword.equalsIgnoreCase("")) {
            Toast.makeText(this, "请输入旧密码!", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (newPassword == null || newPassword.equalsIgnoreCase("")) {
            Toast.makeText(this, "请输入新密码!", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (confirmPassword == null || confirmPassword.equalsIgnoreCase("")) {
            Toast.makeText(this, "请再次输入新密码!", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!newPassword.equals(confirmPassword)) {
            Toast.makeText(this, "两次输入的密码不同!", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(!CharUtils.isValidPassword(newPassword)){
            Toast.makeText(this, "您输入的密码不合法!", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    private ModifyPasswordViewModel viewModel;


    /**
     * Message 0 disables next and gives it the dimmed color, and 1 enables it. Returning false
     * lets Handler's own handleMessage run afterwards, which does nothing because it is not
     * overridden.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    titleBar.nextTV.setTextColor(Color.parseColor("#AFD4FF"));
                    titleBar.nextTV.setClickable(false);
                    break;
                case 1:
                    titleBar.nextTV.setTextColor(Color.parseColor("#4894FE"));
                    titleBar.nextTV.setClickable(true);
                    break;
            }
            return false;
        }
    });

    /**
     * Asks the server to email a code to account. On success it shows a toast and opens
     * EmailCodeVerifyActivity through startForReset; on failure it shows only a toast. It is
     * called from EmailCodeDialogListener after the user confirms.
     */
    final void sendEmailCode() {
        ApiClient.getInstance().sendEmailToken(account, 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressObserver<Boolean>(this, true) {
                    @Override
                    public void onSuccess(Boolean b) {
                        Toast.makeText(ModifyPasswordActivity.this, "验证码发送成功,请查看您的邮箱", Toast.LENGTH_SHORT).show();
                        EmailCodeVerifyActivity.startForReset(ModifyPasswordActivity.this, account);
                    }
                    @Override
                    public void onFailure(String msg) {
                        Toast.makeText(ModifyPasswordActivity.this, "验证码发送失败，请稍后再试",Toast.LENGTH_SHORT).show();
                    }
                });
    }
    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true,R.color.colorPrimary)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.colorPrimary)
                .keyboardEnable(true)
                .init();
    }

    @Override
    protected void initToolbar() {
        // Binds the views, wires the listeners, sets next to disabled and loads the current user's
        // account and type.
        titleBar = findViewById(R.id.hyperion_title_bar);
        emailTextView = findViewById(R.id.tv_email);
        emailTitleTextView = findViewById(R.id.tv_email_title);
        oldPasswordEdit = findViewById(R.id.et_old_password);
        newPasswordEdit = findViewById(R.id.et_new_password);
        confirmPasswordEdit = findViewById(R.id.et_confirm_password);
        forgetPasswordView = findViewById(R.id.tv_forget_password);
        titleBar.setOnNextPressedListener(new OnNextPressedListener() {
            @Override
            public void onNextPressed() {
                // validateInput reads the raw field text, while the values passed on are trimmed
                // copies. viewModel is set in initPresenter, so that must have run before next is
                // pressed.
                if (validateInput()){
                    String oldPsw=oldPasswordEdit.getText().toString().trim();
                    String newPsw=newPasswordEdit.getText().toString().trim();
                    viewModel.modifyPassword(account,oldPsw,newPsw);
                }
            }
        });
        titleBar.setOnBackPressedListener(() -> finish());
        forgetPasswordView.setOnClickListener(v -> {
            // Phone users confirm an SMS reset and other users confirm an email code. Both dialogs
            // show account so the user sees where the code will go.
            if (isPhoneUser) {
                final HyperDialog dialog = new HyperDialog(ModifyPasswordActivity.this,
                        "可通过短信验证码重置密码，即将发送验证码到\n" + account,
                        "确定",
                        "取消",
                        "#707FB4", "#262626");
                dialog.setClickListener(new ForgetPasswordDialogListener(ModifyPasswordActivity.this, dialog));
                dialog.show();
            } else {
                final HyperDialog dialog = new HyperDialog(ModifyPasswordActivity.this,
                        "可通过邮箱验证码重置密码，即将发送验证码到\n" + account,
                        "确定",
                        "取消",
                        "#707FB4", "#262626");
                dialog.setClickListener(new EmailCodeDialogListener(ModifyPasswordActivity.this, dialog));
                dialog.show();
            }
        });
        // Applies the same state as message 0 directly, because no watcher has fired yet.
        titleBar.nextTV.setTextColor(Color.parseColor("#AFD4FF"));
        titleBar.nextTV.setClickable(false);
        // Each watcher stores the raw text and its non-empty flag, then re-evaluates next from all
        // three flags, so clearing any one field disables next.
        oldPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                oldPassword = s.toString();

                hasOldPassword = !oldPassword.isEmpty();
                updateNextButtonState();
            }
        });
        newPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                newPassword = s.toString();

                hasNewPassword = !newPassword.isEmpty();
                updateNextButtonState();
            }
        });
        confirmPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                confirmPassword = s.toString();

                hasConfirmPassword = !confirmPassword.isEmpty();
                updateNextButtonState();
            }
        });

        //用户信息初始化
        isPhoneUser = AllavikDomain.Companion.getInstance().getCurrentUser().isPhoneUser();
        account = AllavikDomain.Companion.getInstance().getCurrentUser().getAccount();

        // The label beside the account switches between the phone and education-email strings.
        if (isPhoneUser) {
            emailTitleTextView.setText(getString(R.string.phone));
        } else {
            emailTitleTextView.setText(getString(R.string.edu_email));
        }

        emailTextView.setText(account);

    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        // The ViewModel is scoped to this activity, so a configuration change returns the same
        // instance and its LiveData.
        viewModel = ViewModelProviders.of(this)
                .get(ModifyPasswordViewModel.class);


        // The observers are bound to this activity's lifecycle. Loading drives the progress
        // indicator, and each toast text is shown as it arrives.
        viewModel.getLoading().observe(this, this::setProgressVisible);
        viewModel.getToast().observe(this, this::showToast);
        viewModel.getModifyResult().observe(this,b->onPasswordModified(b));
    }

    private void onPasswordModified(Boolean b){

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView comes before initToolbar because initToolbar looks up views in this
        // layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        initToolbar();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_password;
    }

    /**
     * On confirm, opens SmsCheckActivity for the account with type 10 and closes the dialog;
     * cancel only closes it. The class is static and holds the activity and dialog as fields.
     */
    static class ForgetPasswordDialogListener implements HyperDialog.ClickListenerInterface {
        final ModifyPasswordActivity activity;
        final HyperDialog dialog;
        ForgetPasswordDialogListener(ModifyPasswordActivity a, HyperDialog d){
            activity = a;
            dialog = d;
        }
        @Override
        public void onCancelClicked() {
            dialog.dismiss();
        }

        @Override
        public void onConfirmClicked() {
            SmsCheckActivity.startWithType(activity, activity.account, 10);
            dialog.dismiss();
        }
    }

    /**
     * Works like the SMS listener, but confirm starts sendEmailCode, whose result arrives after
     * the dialog has already been dismissed.
     */
    static class EmailCodeDialogListener implements HyperDialog.ClickListenerInterface {
        final ModifyPasswordActivity activity;
        final HyperDialog dialog;
        EmailCodeDialogListener(ModifyPasswordActivity a, HyperDialog d){
            activity = a;
            dialog = d;
        }
        @Override
        public void onCancelClicked() {
            dialog.dismiss();
        }

        @Override
        public void onConfirmClicked() {
            activity.sendEmailCode();
            dialog.dismiss();
        }
    }
}
