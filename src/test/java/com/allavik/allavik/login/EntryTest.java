/*
 * Drives the sign-in screens under Robolectric against a Backend that each test starts fresh and
 * registers its own accounts on. Every test begins at the guide, which it reaches through the
 * splash screen, then types into fields and clicks buttons through LoginScreens. It checks the
 * toasts, the dialogs, and which activity starts next with which extras. The entry screens hand a
 * known account to password login with a "type" extra of 2 for e-mail or 1 for phone, and a new
 * phone to SMS check with type 0. The last test follows a good login into the main screen and
 * checks the session state it leaves behind.
 */
package com.allavik.allavik.login;

import android.content.Intent;
import android.text.InputType;
import android.view.MotionEvent;

import com.allavik.allavik.AllavikApplication;
import com.allavik.allavik.R;
import com.allavik.allavik.Screens;
import com.allavik.allavik.Session;
import com.allavik.allavik.domain.AllavikDomain;
import com.allavik.allavik.ui.guide.GuideActivity;
import com.allavik.allavik.ui.login.email.EmailInputActivity;
import com.allavik.allavik.ui.login.loginPwd.PwdLoginActivity;
import com.allavik.allavik.ui.login.phone.login.LoginOfPhoneActivity;
import com.allavik.allavik.ui.login.phone.sms.SmsCheckActivity;
import com.allavik.allavik.ui.main.MainActivity;
import com.allavik.allavik.widget.HyperEditText;
import com.allavik.data.UserPrefs;
import com.allavik.lib.database.DatabaseManager;
import com.allavik.lib.database.dao.Peer;
import com.allavik.server.Backend;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.allavik.allavik.login.LoginScreens.awaitToast;
import static com.allavik.allavik.login.LoginScreens.click;
import static com.allavik.allavik.login.LoginScreens.dialogText;
import static com.allavik.allavik.login.LoginScreens.guide;
import static com.allavik.allavik.login.LoginScreens.toast;
import static com.allavik.allavik.login.LoginScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Email entry, phone entry and password login, from the guide. */
@RunWith(RobolectricTestRunner.class)
public class EntryTest {

    /**
     * Created in setUp and stopped in tearDown, so no account or code sent by one test is visible
     * to another.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start();
        // Reset on every test, together with the new backend, so that EMClient state from an
        // earlier test cannot carry over.
        EMStandIn.reset();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void emailEntryRefusesMalformedHintsUnknownAndSendsKnownToPasswordLogin() {
        // Only amy is registered, so bob below is an unknown address with the same accepted
        // domain.
        backend.register("13800000010", "amy@pku.edu.cn", "secret123", "Amy", 1, "2000-01-01", "PKU");
        GuideActivity guide = guide();
        click(guide, R.id.bt_login);
        EmailInputActivity entry = Screens.follow(guide, EmailInputActivity.class);

        type(entry, R.id.et_email, "amy@gmail.com");
        click(entry, R.id.bt_next);
        // The malformed address is refused on the screen itself, so the toast is already there
        // when click returns and no await is needed.
        assertEquals("请输入正确的edu邮箱地址", toast());
        type(entry, R.id.et_email, "bob@pku.edu.cn");
        click(entry, R.id.bt_next);
        // The unknown address needs a backend answer, so this waits for the toast rather than
        // reading it right away.
        awaitToast("请使用手机号登录");
        // A refused address must start nothing; peek leaves the started list unchanged for the
        // next check.
        assertNull(shadowOf(entry).peekNextStartedActivity());

        type(entry, R.id.et_email, "amy@pku.edu.cn");
        click(entry, R.id.bt_next);
        PwdLoginActivity login = Screens.awaitStart(entry, PwdLoginActivity.class);
        assertEquals("amy@pku.edu.cn", login.getIntent().getStringExtra("phone"));
        // 2 marks an e-mail login on the password screen; phone entry passes 1 for the same
        // screen.
        assertEquals(2, login.getIntent().getIntExtra("type", 0));
    }

    @Test
    public void phoneEntryRefusesInvalidAndRoutesRegisteredAndNewPhones() {
        Session.newAccount(backend, "13800000011", "Ann");
        GuideActivity guide = guide();
        click(guide, R.id.bt_login_phone);
        LoginOfPhoneActivity entry = Screens.follow(guide, LoginOfPhoneActivity.class);

        // Ten digits: the next button stays disabled until the field holds 11.
        type(entry, R.id.et_phone, "1380000001");
        assertFalse("next waits for 11 digits", entry.findViewById(R.id.bt_login_phone_next).isEnabled());
        // Eleven digits but starting with 2, so the button is enabled and the number is refused by
        // a dialog instead.
        type(entry, R.id.et_phone, "23800000011");
        click(entry, R.id.bt_login_phone_next);
        assertEquals("手机号无效，请重新填写", dialogText());
        assertNull(shadowOf(entry).peekNextStartedActivity());
        // The dialog is dismissed so that it does not lie over the screen during the next attempt.
        ShadowDialog.getLatestDialog().dismiss();

        type(entry, R.id.et_phone, "13800000011");
        click(entry, R.id.bt_login_phone_next);
        PwdLoginActivity login = Screens.awaitStart(entry, PwdLoginActivity.class);
        assertEquals(1, login.getIntent().getIntExtra("type", 0));

        // The same screen is reused; type replaces the whole field, so only the new unregistered
        // number is sent.
        type(entry, R.id.et_phone, "13800000012");
        click(entry, R.id.bt_login_phone_next);
        SmsCheckActivity sms = Screens.awaitStart(entry, SmsCheckActivity.class);
        assertEquals(0, sms.getIntent().getIntExtra("type", -1));
        // Shows that moving to SMS check also made the backend send a code to the new number.
        Screens.await(() -> backend.lastCode("13800000012") != null);
    }

    @Test
    public void passwordLoginShowsTheServersMessageThenSetsUpTheSession() {
        // The friend is registered first so that its id can be linked to Ann and then looked for
        // in the local friends table after login.
        String friend = backend.register("13800000014", null, "secret123", "Fay", 0, "2000-01-01", "PKU");
        String imId = backend.register("13800000013", null, "secret123", "Ann", 1, "2000-01-01", "PKU");
        backend.makeFriends(imId, friend);
        GuideActivity guide = guide();
        click(guide, R.id.bt_login_phone);
        LoginOfPhoneActivity entry = Screens.follow(guide, LoginOfPhoneActivity.class);
        type(entry, R.id.et_phone, "13800000013");
        click(entry, R.id.bt_login_phone_next);
        PwdLoginActivity login = Screens.awaitStart(entry, PwdLoginActivity.class);

        // One character short of the real password; the server refuses it and the screen stays
        // put.
        type(login, R.id.et_pwd_check_pwd, "secret12");
        click(login, R.id.bt_pwd_check_next);
        awaitToast("密码错误");
        assertNull(shadowOf(login).peekNextStartedActivity());

        // The eye at the field's end shows the password as text input, and hides it again.
        HyperEditText field = login.findViewById(R.id.et_pwd_check_pwd);
        field.requestFocus();
        type(login, R.id.et_pwd_check_pwd, "secret123");
        // An ACTION_UP two pixels in from the right edge, at half height, lands on the eye; the
        // same event object is dispatched twice below to toggle it on and off.
        MotionEvent eye = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, field.getWidth() - 2, field.getHeight() / 2f, 0);
        field.dispatchTouchEvent(eye);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, field.getInputType());
        field.dispatchTouchEvent(eye);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, field.getInputType());
        // Switching the input type back and forth leaves the typed text unchanged.
        assertEquals("secret123", field.getText().toString());
        click(login, R.id.bt_pwd_check_next);
        MainActivity main = Screens.awaitStart(login, MainActivity.class);
        // The main screen clears the task, so Back from it cannot return to any sign-in screen.
        assertTrue((main.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue("the verification gate is on after a login", AllavikApplication.getInstance().checkVerify);
        UserPrefs prefs = UserPrefs.getInstance();
        assertEquals("13800000013", prefs.getAllavikAccount());
        assertEquals("secret123", prefs.getPassword());
        assertEquals(imId, prefs.getEmAccount());
        AllavikDomain domain = AllavikDomain.Companion.getInstance();
        assertEquals(imId, domain.getCurrentEMAccount());
        assertEquals("13800000013", domain.getCurrentUser().getPhone());
        assertEquals(imId, EMClient.getInstance().getCurrentUser());
        // The profile arrives after the screen change, so the test waits for the nickname before
        // checking it.
        Screens.await(() -> "Ann".equals(domain.getCurrentUserProfile().getNickname()));
        assertEquals("Ann", domain.getCurrentUserProfile().getNickname());
        boolean synced = false;
        for (Peer peer : DatabaseManager.Companion.getInstance().getFriends()) {
            // The |= keeps synced true once any peer matches the friend's id, whatever its
            // position in the list.
            synced |= friend.equals(peer.getEmAccount());
        }
        assertTrue("friends synchronised", synced);
    }
}
