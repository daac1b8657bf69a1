/*
 * Checks the sign-in rules through real screens, driven by Robolectric against a Backend started
 * for each test and stopped after it. Static checks on phone numbers, codes, e-mail addresses and
 * passwords come first. The other tests open a screen with the intent extras a caller would send,
 * act on its views through the LoginScreens helpers, and read which activity it would start next
 * and with which extras. The code tests read the code the backend last sent, age it with ageCodes
 * and ask for a fresh one, so the backend must be running before the first screen opens.
 */
package com.allavik.allavik.login;

import android.app.Activity;
import android.content.Intent;

import com.allavik.allavik.AllavikApplication;
import com.allavik.allavik.R;
import com.allavik.allavik.Screens;
import com.allavik.allavik.Session;
import com.allavik.allavik.helper.CharUtils;
import com.allavik.allavik.helper.ValidationUtils;
import com.allavik.allavik.ui.login.email.codeVerify.EmailCodeVerifyActivity;
import com.allavik.allavik.ui.login.loginPwd.PwdLoginActivity;
import com.allavik.allavik.ui.login.phone.sms.SmsCheckActivity;
import com.allavik.allavik.ui.login.phone.verify.StudentVerifyActivity;
import com.allavik.allavik.ui.login.phone.verify.cardVerify.CardCheckActivity;
import com.allavik.allavik.ui.login.phone.verify.emailVerify.EmailVerifyActivity;
import com.allavik.allavik.ui.login.registerpwd.RegisterPasswordActivity;
import com.allavik.allavik.ui.login.resetpwd.ResetPwdActivity;
import com.allavik.allavik.ui.main.MainActivity;
import com.allavik.server.Backend;
import com.hyphenate.chat.EMStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.allavik.allavik.login.LoginScreens.click;
import static com.allavik.allavik.login.LoginScreens.dialogText;
import static com.allavik.allavik.login.LoginScreens.enterSmsCode;
import static com.allavik.allavik.login.LoginScreens.toastOf;
import static com.allavik.allavik.login.LoginScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the sign-in screens rest on: input checks, the route each type value takes, wrong and expired codes. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * 300,000 ms. The SMS test ages codes by this plus one second, 301,000 ms, and then expects a
     * correct code to be refused.
     */
    private static final long FIVE_MINUTES = 5 * 60 * 1000L;
    /**
     * 43,200,000 ms. The e-mail test ages codes by 43,201,000 ms, one second beyond twelve hours,
     * and then expects the right code to be refused.
     */
    private static final long TWELVE_HOURS = 12 * 60 * 60 * 1000L;

    private Backend backend;

    @Before
    public void setUp() {
        // Each test gets a new Backend from Backend.start(), and tearDown stops it again.
        backend = Backend.start();
        EMStandIn.reset();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Points the caller's Intent at screen, with the application as context; setClass changes that
     * Intent in place. Robolectric's setup() then takes the activity through create, start and
     * resume, so its views exist before a test types into them.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent extras) {
        return Robolectric.buildActivity(screen, extras.setClass(AllavikApplication.getInstance(), screen)).setup().get();
    }

    /**
     * The int type extra picks where the SMS screen goes after a correct code: 10 leads to
     * password reset, 0 to student verification and 20 to re-verification, as the tests below
     * trace.
     */
    private SmsCheckActivity sms(String phone, int type) {
        return open(SmsCheckActivity.class, new Intent().putExtra("phone", phone).putExtra("type", type));
    }

    @Test
    public void phoneCodeEmailAndPasswordChecks() {
        // Spaces inside the number are accepted, so "138 0000 0000" passes like its 11-digit form;
        // ten digits, a leading 2 and the empty string all fail.
        assertTrue(ValidationUtils.isPhoneNumber("13800000000"));
        assertTrue(ValidationUtils.isPhoneNumber("138 0000 0000"));
        assertFalse(ValidationUtils.isPhoneNumber("1380000000"));
        assertFalse(ValidationUtils.isPhoneNumber("23800000000"));
        assertFalse(ValidationUtils.isPhoneNumber(""));
        // Exactly six digits: five and seven are refused, and null returns false rather than
        // throwing.
        assertTrue(ValidationUtils.isSixDigitCode("123456"));
        assertFalse(ValidationUtils.isSixDigitCode("12345"));
        assertFalse(ValidationUtils.isSixDigitCode("1234567"));
        assertFalse(ValidationUtils.isSixDigitCode(null));
        // The accepted addresses end in .edu or .edu.cn. A general mail domain is refused, as are
        // a doubled @, an empty local part, a domain without a dot and an empty label between two
        // dots.
        assertTrue(CharUtils.isValidEmail("li.na@pku.edu.cn"));
        assertTrue(CharUtils.isValidEmail("ann@mit.edu"));
        assertFalse(CharUtils.isValidEmail("ann@gmail.com"));
        assertFalse(CharUtils.isValidEmail("ann@@mit.edu"));
        assertFalse(CharUtils.isValidEmail("@mit.edu"));
        assertFalse(CharUtils.isValidEmail("ann@edu"));
        assertFalse(CharUtils.isValidEmail("ann@mit..edu"));
        // A password needs both letters and digits and at least eight characters: "abc1234" has
        // both kinds but only seven characters, so it fails.
        assertTrue(CharUtils.isValidPassword("abc12345"));
        assertFalse(CharUtils.isValidPassword("abcdefgh"));
        assertFalse(CharUtils.isValidPassword("12345678"));
        assertFalse(CharUtils.isValidPassword("abc1234"));
    }

    @Test
    public void passwordScreensRefuseBadPasswords() {
        RegisterPasswordActivity register = open(RegisterPasswordActivity.class,
                new Intent().putExtra("extra_email_address", "13800000020").putExtra("extra_user_secret_token", "t"));
        // Both fields are equal but hold letters only, so only the content rule can refuse them;
        // the dialog must show the content message, not the mismatch one.
        type(register, R.id.et_password, "abcdefgh");
        type(register, R.id.et_confirm_password, "abcdefgh");
        click(register, R.id.bt_next);
        assertEquals("密码必须至少8个字符,而且同时包含字母和数字!", dialogText());
        // Now a valid password against a different confirmation, so the mismatch message is the
        // one expected.
        type(register, R.id.et_confirm_password, "abc12346");
        type(register, R.id.et_password, "abc12345");
        click(register, R.id.bt_next);
        assertEquals("两次输入的密码不同，请重新输入!", dialogText());
        // Neither refusal may start the next screen.
        assertNull(shadowOf(register).peekNextStartedActivity());

        // Reset type 1 with an account and a token, the same extras the SMS route below passes to
        // this screen.
        ResetPwdActivity reset = open(ResetPwdActivity.class, new Intent().putExtra("type", 1)
                .putExtra("account", "13800000020").putExtra("token", "t"));
        // Seven characters in both fields are expected to keep the confirm button disabled.
        type(reset, R.id.et_reset_pwd_pwd, "abc1234");
        type(reset, R.id.et_reset_pwd_pwd_two, "abc1234");
        assertFalse(reset.findViewById(R.id.tv_right_button).isEnabled());
        type(reset, R.id.et_reset_pwd_pwd, "abc12345");
        type(reset, R.id.et_reset_pwd_pwd_two, "abc12346");
        // Each case breaks one rule only: first a mismatch of two valid passwords, then two equal
        // passwords made of letters only, and each gets its own toast.
        assertEquals("两次输入的密码不同!", toastOf(() -> click(reset, R.id.tv_right_button)));
        type(reset, R.id.et_reset_pwd_pwd, "abcdefgh");
        type(reset, R.id.et_reset_pwd_pwd_two, "abcdefgh");
        assertEquals("您输入的密码不合法!", toastOf(() -> click(reset, R.id.tv_right_button)));
        assertNull(shadowOf(reset).peekNextStartedActivity());
    }

    @Test
    public void forgotPasswordTakesEmailForType2AndSmsOtherwise() {
        // Type 2 marks an e-mail account: a forgotten password leads to the e-mail code screen
        // with usage 1, and the address is passed on.
        PwdLoginActivity email = open(PwdLoginActivity.class, new Intent().putExtra("phone", "ann@mit.edu").putExtra("type", 2));
        click(email, R.id.tv_pwd_check_forget_password);
        Intent next = shadowOf(email).getNextStartedActivity();
        assertEquals(EmailCodeVerifyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("extra_email_token_usage", -1));
        assertEquals("ann@mit.edu", next.getStringExtra("extra_email_address"));
        // Runs once with type 1 and once with no type extra, so a missing type takes the SMS route
        // too.
        for (Intent extras : new Intent[]{new Intent().putExtra("type", 1), new Intent()}) {
            PwdLoginActivity phone = open(PwdLoginActivity.class, extras.putExtra("phone", "13800000021"));
            click(phone, R.id.tv_pwd_check_forget_password);
            next = shadowOf(phone).getNextStartedActivity();
            assertEquals(SmsCheckActivity.class.getName(), next.getComponent().getClassName());
            // The default here is 0, so the assert also proves that the extra was set; 10 is the
            // type the next test follows into password reset.
            assertEquals(10, next.getIntExtra("type", 0));
        }
    }

    @Test
    public void smsTypeChoosesResetOrStudentVerificationAndReVerifyCarriesOn() {
        Session.newAccount(backend, "13800000022", "Kit");
        SmsCheckActivity reset = sms("13800000022", 10);
        enterSmsCode(backend, reset, "13800000022");
        ResetPwdActivity resetScreen = Screens.awaitStart(reset, ResetPwdActivity.class);
        // The reset screen receives type 1 and the phone as its account, the same extras the
        // previous test opened it with.
        assertEquals(1, resetScreen.getIntent().getIntExtra("type", 0));
        assertEquals("13800000022", resetScreen.getIntent().getStringExtra("account"));

        // Type 0, for a phone with no account made here, leads to the choice of student
        // verification.
        SmsCheckActivity signUp = sms("13800000023", 0);
        enterSmsCode(backend, signUp, "13800000023");
        StudentVerifyActivity first = Screens.awaitStart(signUp, StudentVerifyActivity.class);
        click(first, R.id.rl_student_verify_type_one);
        // With true as the default, this assert proves Re-Verify was passed as false; in the type
        // 20 run below, the default false proves it was passed as true.
        assertFalse(Screens.follow(first, CardCheckActivity.class).getIntent().getBooleanExtra("Re-Verify", true));

        // Re-verification (type 20) by student e-mail ends on the main screen without the gate.
        SmsCheckActivity again = sms("13800000022", 20);
        enterSmsCode(backend, again, "13800000022");
        StudentVerifyActivity second = Screens.awaitStart(again, StudentVerifyActivity.class);
        click(second, R.id.rl_student_verify_type_one);
        assertTrue(Screens.follow(second, CardCheckActivity.class).getIntent().getBooleanExtra("Re-Verify", false));
        click(second, R.id.rl_student_verify_type_email);
        EmailVerifyActivity email = Screens.follow(second, EmailVerifyActivity.class);
        type(email, R.id.et_email_verify_email, "kit@pku.edu.cn");
        click(email, R.id.bt_email_verify_next);
        EmailCodeVerifyActivity code = Screens.follow(email, EmailCodeVerifyActivity.class);
        Screens.await(() -> backend.lastCode("kit@pku.edu.cn") != null);
        type(code, R.id.et_verify_code, backend.lastCode("kit@pku.edu.cn"));
        // Set to true by hand, so the later assert shows that the re-verification route itself
        // turned the gate flag off.
        AllavikApplication.getInstance().checkVerify = true;
        click(code, R.id.bt_next);
        Screens.await(() -> shadowOf(code).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(code).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AllavikApplication.getInstance().checkVerify);
    }

    @Test
    public void wrongMalformedAndExpiredSmsCodesAreRefused() {
        SmsCheckActivity sms = sms("13800000024", 0);
        // Opening the screen sends the first code; the test waits for it so that sent holds that
        // code.
        Screens.await(() -> backend.lastCode("13800000024") != null);
        String sent = backend.lastCode("13800000024");
        type(sms, R.id.et_login_sms, "12345");
        // Five digits keep the button disabled, yet performClick still runs the click listener, so
        // the toast proves the screen itself refuses a short code.
        assertFalse(sms.findViewById(R.id.bt_login_sms_next).isEnabled());
        assertEquals("验证码错误", toastOf(() -> click(sms, R.id.bt_login_sms_next)));
        // Picks a six-digit code that always differs from the one sent.
        type(sms, R.id.et_login_sms, sent.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误", toastOf(() -> click(sms, R.id.bt_login_sms_next)));
        // 301,000 ms after sending, one second over five minutes, so the code just sent counts as
        // expired.
        backend.ageCodes(FIVE_MINUTES + 1000);
        type(sms, R.id.et_login_sms, sent);
        assertEquals("验证码错误", toastOf(() -> click(sms, R.id.bt_login_sms_next)));
        assertNull(shadowOf(sms).peekNextStartedActivity());

        // Retry sends a new code. Waiting until lastCode changes makes enterSmsCode read the fresh
        // code, which passes and opens student verification because the type is 0.
        click(sms, R.id.tv_login_sms_retry);
        Screens.await(() -> !sent.equals(backend.lastCode("13800000024")));
        enterSmsCode(backend, sms, "13800000024");
        Screens.awaitStart(sms, StudentVerifyActivity.class);
    }

    @Test
    public void wrongAndExpiredEmailCodesAreRefused() {
        backend.register("13800000025", "lu@pku.edu.cn", "secret123", "Lu", 0, "2000-01-01", "PKU");
        // Usage 1 is what the type 2 forgotten-password route passes, and a correct code ends this
        // test on ResetPwdActivity.
        EmailCodeVerifyActivity code = open(EmailCodeVerifyActivity.class,
                new Intent().putExtra("extra_email_address", "lu@pku.edu.cn").putExtra("extra_email_token_usage", 1));
        Screens.await(() -> backend.lastCode("lu@pku.edu.cn") != null);
        String sent = backend.lastCode("lu@pku.edu.cn");
        // Both refusals are expected to show this same string resource, read from the screen.
        String refused = code.getString(R.string.api_error_token_verification_error);
        type(code, R.id.et_verify_code, sent.equals("000000") ? "111111" : "000000");
        click(code, R.id.bt_next);
        Screens.await(() -> refused.equals(dialogText()));
        assertEquals(refused, dialogText());
        ShadowDialog.getLatestDialog().dismiss();
        // Ages the codes by 43,201,000 ms, past twelve hours, so the sent code is stale even when
        // typed correctly.
        backend.ageCodes(TWELVE_HOURS + 1000);
        type(code, R.id.et_verify_code, sent);
        click(code, R.id.bt_next);
        Screens.await(() -> refused.equals(dialogText()));
        assertEquals(refused, dialogText());
        assertNull(shadowOf(code).peekNextStartedActivity());

        // The count-down label sends a new code. It must differ from the old one, and typing it
        // leads to the reset screen.
        code.findViewById(R.id.tv_count_down).performClick();
        Screens.await(() -> !sent.equals(backend.lastCode("lu@pku.edu.cn")));
        assertNotEquals(sent, backend.lastCode("lu@pku.edu.cn"));
        type(code, R.id.et_verify_code, backend.lastCode("lu@pku.edu.cn"));
        click(code, R.id.bt_next);
        Screens.awaitStart(code, ResetPwdActivity.class);
    }
}
