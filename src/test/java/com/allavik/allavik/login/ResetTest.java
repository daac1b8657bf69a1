/*
 * Covers the forgotten-password path from the password screen, using a Backend started fresh for
 * each test. From a phone login the link opens SMS check with type 10; the code the backend sent
 * is typed in and leads to the reset screen. From an e-mail login it opens code verification
 * instead, and the reset screen then carries type 2. Both end in resetTo, which sets the new
 * password and expects a fresh password screen for the same account, where the new password signs
 * in. The SMS test also checks that the old password is now refused.
 */
package com.allavik.allavik.login;

import android.content.Intent;

import com.allavik.allavik.R;
import com.allavik.allavik.Screens;
import com.allavik.allavik.Session;
import com.allavik.allavik.ui.guide.GuideActivity;
import com.allavik.allavik.ui.login.email.EmailInputActivity;
import com.allavik.allavik.ui.login.email.codeVerify.EmailCodeVerifyActivity;
import com.allavik.allavik.ui.login.loginPwd.PwdLoginActivity;
import com.allavik.allavik.ui.login.phone.login.LoginOfPhoneActivity;
import com.allavik.allavik.ui.login.phone.sms.SmsCheckActivity;
import com.allavik.allavik.ui.login.resetpwd.ResetPwdActivity;
import com.allavik.allavik.ui.main.MainActivity;
import com.allavik.server.Backend;
import com.hyphenate.chat.EMStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.allavik.allavik.login.LoginScreens.awaitToast;
import static com.allavik.allavik.login.LoginScreens.click;
import static com.allavik.allavik.login.LoginScreens.enterSmsCode;
import static com.allavik.allavik.login.LoginScreens.guide;
import static com.allavik.allavik.login.LoginScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "Forgot password" from password login: SMS code or e-mail code, a new password, back to password login. */
@RunWith(RobolectricTestRunner.class)
public class ResetTest {

    /**
     * Started in setUp and stopped in tearDown, so codes and password changes never carry over
     * between tests.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start();
        EMStandIn.reset();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Types the new password twice and confirms; returns the password login the reset leads back to. */
    private PwdLoginActivity resetTo(ResetPwdActivity reset, String password) {
        type(reset, R.id.et_reset_pwd_pwd, password);
        type(reset, R.id.et_reset_pwd_pwd_two, password);
        click(reset, R.id.tv_right_button);
        PwdLoginActivity login = Screens.awaitStart(reset, PwdLoginActivity.class);
        awaitToast("密码修改成功!");
        // The reset clears the task, so Back from the new password screen does not return to the
        // reset or code screens.
        assertTrue((login.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        return login;
    }

    @Test
    public void smsResetSetsANewPasswordAndTheOldOneFails() {
        Session.newAccount(backend, "13700000001", "Gus");
        GuideActivity guide = guide();
        click(guide, R.id.bt_login_phone);
        LoginOfPhoneActivity entry = Screens.follow(guide, LoginOfPhoneActivity.class);
        type(entry, R.id.et_phone, "13700000001");
        click(entry, R.id.bt_login_phone_next);
        PwdLoginActivity login = Screens.awaitStart(entry, PwdLoginActivity.class);
        click(login, R.id.tv_pwd_check_forget_password);
        SmsCheckActivity sms = Screens.follow(login, SmsCheckActivity.class);
        // 10 marks an SMS check made to reset a password; an SMS check for a new phone carries 0.
        assertEquals(10, sms.getIntent().getIntExtra("type", 0));
        enterSmsCode(backend, sms, "13700000001");
        ResetPwdActivity reset = Screens.awaitStart(sms, ResetPwdActivity.class);
        // The reset screen shows the phone the code was sent to, in its account line.
        assertEquals("手机号  13700000001", ((android.widget.TextView) reset.findViewById(R.id.tv_reset_pwd_account)).getText().toString());

        PwdLoginActivity again = resetTo(reset, "fresh4567");
        // The new password screen is filled in for the same phone, so only a password needs
        // typing.
        assertEquals("13700000001", again.getIntent().getStringExtra("phone"));
        type(again, R.id.et_pwd_check_pwd, "secret123");
        click(again, R.id.bt_pwd_check_next);
        awaitToast("密码错误");
        // The old password is refused and no screen starts, proving the reset reached the backend.
        assertNull(shadowOf(again).peekNextStartedActivity());
        type(again, R.id.et_pwd_check_pwd, "fresh4567");
        click(again, R.id.bt_pwd_check_next);
        Screens.awaitStart(again, MainActivity.class);
    }

    @Test
    public void emailResetUsesTheSecretTokenAndTheNewPasswordWorks() {
        backend.register("13700000002", "hal@pku.edu.cn", "secret123", "Hal", 0, "2000-01-01", "PKU");
        GuideActivity guide = guide();
        click(guide, R.id.bt_login);
        EmailInputActivity entry = Screens.follow(guide, EmailInputActivity.class);
        type(entry, R.id.et_email, "hal@pku.edu.cn");
        click(entry, R.id.bt_next);
        PwdLoginActivity login = Screens.awaitStart(entry, PwdLoginActivity.class);
        click(login, R.id.tv_pwd_check_forget_password);
        EmailCodeVerifyActivity code = Screens.follow(login, EmailCodeVerifyActivity.class);
        // The e-mail code screen is opened with usage 1 for a password reset.
        assertEquals(1, code.getIntent().getIntExtra("extra_email_token_usage", -1));
        // The code is polled from the backend because it is sent only after the verify screen
        // opens.
        Screens.await(() -> backend.lastCode("hal@pku.edu.cn") != null);
        type(code, R.id.et_verify_code, backend.lastCode("hal@pku.edu.cn"));
        click(code, R.id.bt_next);
        ResetPwdActivity reset = Screens.awaitStart(code, ResetPwdActivity.class);
        assertEquals(2, reset.getIntent().getIntExtra("type", 0));

        PwdLoginActivity again = resetTo(reset, "fresh4567");
        // The e-mail login type 2 is carried through the reset back to the password screen.
        assertEquals(2, again.getIntent().getIntExtra("type", 0));
        type(again, R.id.et_pwd_check_pwd, "fresh4567");
        click(again, R.id.bt_pwd_check_next);
        Screens.awaitStart(again, MainActivity.class);
    }
}
