/*
 * Robolectric tests drive the settings screens of a signed-in account against a Backend that each
 * test starts fresh and stops afterwards. Every test reaches SettingActivity through the sign-in
 * and navigation helpers imported from MineJobsTest. It then clicks views by id and checks toasts,
 * dialogs, switch states, saved preferences and the backend's own replies. logOut is the shared
 * way back to GuideActivity, and several tests sign in again after it, so the order sign in, act,
 * log out, sign in matters. Two tests point the allavik.url.base_api system property at a refusing
 * or a hanging server to exercise log-outs that fail or are abandoned.
 */
package com.allavik.allavik.mine;

import android.app.Dialog;
import android.content.Context;
import android.os.Vibrator;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.allavik.allavik.R;
import com.allavik.allavik.Screens;
import com.allavik.allavik.Session;
import com.allavik.allavik.domain.AllavikDomain;
import com.allavik.allavik.ui.guide.GuideActivity;
import com.allavik.allavik.ui.login.email.codeVerify.EmailCodeVerifyActivity;
import com.allavik.allavik.ui.login.phone.sms.SmsCheckActivity;
import com.allavik.allavik.ui.mine.MsgNotifySettingsActivity;
import com.allavik.allavik.ui.mine.setting.SettingActivity;
import com.allavik.allavik.ui.mine.setting.modifypwd.ModifyPasswordActivity;
import com.allavik.allavik.ui.splash.SplashActivity;
import com.allavik.allavik.widget.hypertitlebar.HyperTitleBar;
import com.allavik.data.UserPrefs;
import com.allavik.server.Backend;
import com.hyphenate.chat.EMClient;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

import static com.allavik.allavik.mine.MineJobsTest.auth;
import static com.allavik.allavik.mine.MineJobsTest.open;
import static com.allavik.allavik.mine.MineJobsTest.openMine;
import static com.allavik.allavik.mine.MineJobsTest.post;
import static com.allavik.allavik.mine.MineJobsTest.returnTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings: notification switches, change password (and forgotten password), log out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineSettingsTest {

    /**
     * Belongs to the current test only: setUp replaces it and tearDown stops it, so no server
     * state carries from one test to the next.
     */
    private Backend backend;

    @Before
    public void setUp() {
        // The tests then sign this one account in with secret123, so every test starts from the
        // same signed-out account.
        backend = Backend.start();
        Session.newAccount(backend, "13800000008", "Mia");
    }

    @After
    public void tearDown() {
        // aFailedLogOutKeepsTheUserSignedIn already stops this backend itself, so a second stop
        // here must not throw, or that test fails in tearDown.
        backend.stop();
    }

    /**
     * Signs in with the given account and password, opens the Mine tab and clicks the settings
     * row, returning the SettingActivity that click started.
     */
    private static SettingActivity openSettings(String account, String password) {
        return open(openMine(account, password), R.id.rl_setting_container, SettingActivity.class);
    }

    /** Settings → 退出登录 → confirm, and on to the guide. */
    private static void logOut(SettingActivity settings) {
        settings.findViewById(R.id.rl_logout_container).performClick();
        // The confirm button is looked up on the latest dialog, so nothing may open another dialog
        // between the two clicks.
        ShadowDialog.getLatestDialog().findViewById(R.id.hyperion_dialog_logout_logout_bt).performClick();
        Screens.awaitStart(settings, GuideActivity.class);
    }

    /**
     * The fixed order is detail, ring, vibrate; the tests compare Arrays.toString of this array,
     * so the order is part of every expected string.
     */
    private static boolean[] switches(MsgNotifySettingsActivity screen) {
        return new boolean[]{((SwitchCompat) screen.findViewById(R.id.sc_msg_notify_detail)).isChecked(),
                ((SwitchCompat) screen.findViewById(R.id.sc_msg_notify_ring)).isChecked(),
                ((SwitchCompat) screen.findViewById(R.id.sc_msg_notify_vibrate)).isChecked()};
    }

    @Test
    public void notificationSwitchesKeepTheirValuesAndDriveTheNotifier() {
        SettingActivity settings = openSettings("13800000008", "secret123");
        MsgNotifySettingsActivity notify = open(settings, R.id.rl_msg_notify_container, MsgNotifySettingsActivity.class);
        Screens.show(notify, "mine-notify");
        // A new account starts with all three switches on.
        assertEquals("[true, true, true]", java.util.Arrays.toString(switches(notify)));
        // Turning detail and vibrate off while leaving ring on gives the [false, true, false]
        // expected after reopening.
        notify.findViewById(R.id.sc_msg_notify_detail).performClick();
        notify.findViewById(R.id.sc_msg_notify_vibrate).performClick();
        // Finishing and reopening the screen shows that the values were stored, not merely held by
        // the old views.
        notify.finish();
        notify = open(settings, R.id.rl_msg_notify_container, MsgNotifySettingsActivity.class);
        assertEquals("[false, true, false]", java.util.Arrays.toString(switches(notify)));

        // The notifier reads the settings as they are now: no vibration for a message in the foreground.
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        AllavikDomain.Companion.getInstance().getMsgNotifier().vibrateAndPlayTone(null);
        // With vibrate switched off, this call must leave the shadow vibrator idle even though
        // ring is still on.
        assertFalse(shadowOf(vibrator).isVibrating());

        // The next sign-in reads them back from the database.
        logOut(settings);
        settings = openSettings("13800000008", "secret123");
        notify = open(settings, R.id.rl_msg_notify_container, MsgNotifySettingsActivity.class);
        // The same switch states after logging out and back in show that they outlive the session.
        assertEquals("[false, true, false]", java.util.Arrays.toString(switches(notify)));
    }

    /** Fills the three password fields and presses 完成. */
    private static void submit(ModifyPasswordActivity screen, String old, String password, String confirm) {
        ((TextView) screen.findViewById(R.id.et_old_password)).setText(old);
        ((TextView) screen.findViewById(R.id.et_new_password)).setText(password);
        ((TextView) screen.findViewById(R.id.et_confirm_password)).setText(confirm);
        // Idling lets the screen react to the new text; passwordChecks relies on this when it
        // checks that 完成 is not yet clickable.
        Screens.idle(100);
        ((HyperTitleBar) screen.findViewById(R.id.hyperion_title_bar)).nextTV.performClick();
        // The second idle lets a locally raised toast appear before the caller reads it; callers
        // await toasts that depend on the backend.
        Screens.idle(100);
    }

    @Test
    public void changedPasswordSignsInAndTheOldOneNoLonger() {
        SettingActivity settings = openSettings("13800000008", "secret123");
        ModifyPasswordActivity screen = open(settings, R.id.rl_reset_password_container, ModifyPasswordActivity.class);
        Screens.show(screen, "mine-password");
        submit(screen, "secret123", "newpass99", "newpass99");
        // The change goes through the backend, so the test waits for the toast instead of reading
        // it at once.
        Screens.await(() -> "密码修改成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("密码修改成功!", ShadowToast.getTextOfLatestToast());

        // Goes back to the settings screen first, because logOut clicks rows that only
        // SettingActivity has.
        returnTo(screen, settings);
        logOut(settings);
        // Signing in with newpass99 must succeed, after which that session is logged out too.
        logOut(openSettings("13800000008", "newpass99"));
        UserPrefs.getInstance().saveAccount("13800000008", "secret123", "", "");
        // With the old password saved as the account's credentials, a cold start through
        // SplashActivity has to end on the guide, which shows the old password is no longer
        // accepted.
        Screens.awaitStart(Robolectric.buildActivity(SplashActivity.class).setup().get(), GuideActivity.class);
    }

    @Test
    public void passwordChecks() throws IOException {
        ModifyPasswordActivity screen = open(openSettings("13800000008", "secret123"), R.id.rl_reset_password_container,
                ModifyPasswordActivity.class);
        // The title bar's nextTV is the 完成 button these checks press.
        HyperTitleBar bar = screen.findViewById(R.id.hyperion_title_bar);
        ((TextView) screen.findViewById(R.id.et_old_password)).setText("secret123");
        ((TextView) screen.findViewById(R.id.et_new_password)).setText("newpass99");
        Screens.idle(100);
        assertFalse("完成 needs all three fields", bar.nextTV.isClickable());

        // The cases run in order on one screen; each submit overwrites all three fields, so no
        // earlier case leaves text behind.
        submit(screen, "secret123", "newpass99", "newpass98");
        assertEquals("两次输入的密码不同!", ShadowToast.getTextOfLatestToast());
        // newpass (seven letters) and 12345678 (digits only) are both rejected, while newpass99
        // passes the same local checks.
        submit(screen, "secret123", "newpass", "newpass");
        assertEquals("您输入的密码不合法!", ShadowToast.getTextOfLatestToast());
        submit(screen, "secret123", "12345678", "12345678");
        assertEquals("您输入的密码不合法!", ShadowToast.getTextOfLatestToast());
        // The confirmation must match letter for letter, case included.
        submit(screen, "secret123", "Newpass99", "newpass99");
        assertEquals("两次输入的密码不同!", ShadowToast.getTextOfLatestToast());
        // A wrong old password gets past the local checks and is refused by the backend, so this
        // toast has to be awaited.
        submit(screen, "wrong-old1", "newpass99", "newpass99");
        Screens.await(() -> "密码修改失败!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("密码修改失败!", ShadowToast.getTextOfLatestToast());
        // Logging in directly with the old password still returns code 0, so the refused change
        // left the password as it was.
        assertTrue(post(backend, "api/user_control/login", null, "username=13800000008&password=secret123")
                .contains("\"code\":0"));
    }

    @Test
    public void forgottenPasswordGoesToSmsForAPhoneAndToAnEmailCodeForAnEmail() {
        SettingActivity settings = openSettings("13800000008", "secret123");
        ModifyPasswordActivity screen = open(settings, R.id.rl_reset_password_container, ModifyPasswordActivity.class);
        screen.findViewById(R.id.tv_forget_password).performClick();
        // Forgetting the password asks for confirmation first; for a phone account, confirming
        // leads on to SmsCheckActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.hyperion_dialog_confirm_bt).performClick();
        Screens.follow(screen, SmsCheckActivity.class);
        // The SMS code reaches the backend asynchronously, so the test waits until one is recorded
        // for this number.
        Screens.await(() -> backend.lastCode("13800000008") != null);
        assertNotNull(backend.lastCode("13800000008"));

        logOut(settings);
        // The account registered here has no phone (null) and only an email address, so it
        // exercises the other reset route.
        backend.register(null, "ann@pku.edu.cn", "secret123", "Ann", 1, "2001-02-03", "Peking University");
        screen = open(openSettings("ann@pku.edu.cn", "secret123"), R.id.rl_reset_password_container,
                ModifyPasswordActivity.class);
        // The password screen must show the signed-in account's email address.
        assertTrue(Screens.texts(screen).contains("ann@pku.edu.cn"));
        screen.findViewById(R.id.tv_forget_password).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.hyperion_dialog_confirm_bt).performClick();
        Screens.awaitStart(screen, EmailCodeVerifyActivity.class);
        assertNotNull(backend.lastCode("ann@pku.edu.cn"));
    }

    @Test
    public void logOutEndsTheSessionEverywhereAndTheNextStartGoesToTheGuide() throws IOException {
        SettingActivity settings = openSettings("13800000008", "secret123");
        // The token is captured while the session is live, so that the same token can be tried
        // again after the log-out.
        String token = auth();
        logOut(settings);

        // After the log-out the old token gets 401, the IM client has no user, and the saved
        // account and password are empty strings.
        assertEquals("401", post(backend, "api/user_control/query_request_user_profile", token, ""));
        assertNull(EMClient.getInstance().getCurrentUser());
        assertEquals("", UserPrefs.getInstance().getAllavikAccount());
        assertEquals("", UserPrefs.getInstance().getPassword());
        // A cold start after this goes to the guide rather than signing in again.
        Screens.awaitStart(Robolectric.buildActivity(SplashActivity.class).setup().get(), GuideActivity.class);
    }

    @Test
    public void aFailedLogOutKeepsTheUserSignedIn() throws IOException {
        SettingActivity settings = openSettings("13800000008", "secret123");
        String imId = EMClient.getInstance().getCurrentUser();
        // a log-out the backend answers false for says so and closes its progress
        HttpServer refusing = Screens.answeringFalse(new AtomicInteger());
        settings.findViewById(R.id.rl_logout_container).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.hyperion_dialog_logout_logout_bt).performClick();
        // Right after confirming, the latest dialog is the progress dialog, which is kept so it
        // can be checked once the failure arrives.
        Dialog progress = ShadowDialog.getLatestDialog();
        Screens.await(() -> "退出登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("退出登录失败", ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());
        // For the second attempt the property names the real backend, but that backend is stopped,
        // so the request fails at the network level. Resetting the toasts first means any new
        // toast comes from this attempt.
        refusing.stop(0);
        System.setProperty("allavik.url.base_api", backend.baseUrl());
        ShadowToast.reset();
        backend.stop();
        settings.findViewById(R.id.rl_logout_container).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.hyperion_dialog_logout_logout_bt).performClick();
        // Any toast text is enough here; the test only needs to see that the second failure was
        // reported.
        Screens.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // Neither failure started another screen, and the IM user and the saved account are
        // unchanged.
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals(imId, EMClient.getInstance().getCurrentUser());
        assertEquals("13800000008", UserPrefs.getInstance().getAllavikAccount());
    }

    @Test
    public void aLogOutLeftWithBackWhileTheNetworkHangsCanBeTriedAgain() throws IOException {
        SettingActivity settings = openSettings("13800000008", "secret123");
        Dialog progress;
        // A loopback ServerSocket with a backlog of 1 takes the connection but never answers,
        // which keeps the log-out request pending.
        try (ServerSocket hanging = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("allavik.url.base_api", "http://127.0.0.1:" + hanging.getLocalPort() + "/");
            settings.findViewById(R.id.rl_logout_container).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.hyperion_dialog_logout_logout_bt).performClick();
            progress = ShadowDialog.getLatestDialog();
            // accept blocks until the app's request connects, so the back press happens while that
            // request is in flight.
            Socket request = hanging.accept();
            // Back dismisses the progress dialog even though the request is still waiting.
            progress.onBackPressed();
            Screens.idle(1000);
            assertFalse(progress.isShowing());
            // Closing the socket, and then the listener as the try block ends, makes the pending
            // request fail; the awaited toast reports that failure.
            request.close();
        }
        Screens.await(() -> ShadowToast.getTextOfLatestToast() != null);

        // The retry goes to the now-closed port. It must show the same progress dialog again with
        // its content visible, and the dialog closes once that attempt ends.
        settings.findViewById(R.id.rl_logout_container).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.hyperion_dialog_logout_logout_bt).performClick();
        assertTrue(progress.isShowing());
        assertEquals("the progress shows its content again", View.VISIBLE,
                progress.findViewById(android.R.id.content).getVisibility());
        Screens.await(() -> !progress.isShowing());
    }
}
