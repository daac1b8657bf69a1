/*
 * Drives the gate that a logged-in account meets on MainActivity, using share on the Mine tab as
 * the guarded action and the backend's card review to set the outcome. setUp registers one account
 * and keeps its chat id. Each test logs in, taps share, and reads the UserNotVerifyDialogFragment
 * found by TAG, whose content, button and sub-link change with the review state. The first test
 * runs a whole cycle, from failed through re-verification and checking to passed, across a
 * sign-out. The second checks that an answer arriving after MainActivity saved its state neither
 * crashes nor leaves a dialog behind.
 */
package com.allavik.allavik.login;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.allavik.allavik.AllavikApplication;
import com.allavik.allavik.R;
import com.allavik.allavik.Screens;
import com.allavik.allavik.Session;
import com.allavik.allavik.domain.AllavikDomain;
import com.allavik.allavik.helper.PreferenceUtils;
import com.allavik.allavik.ui.login.loginPwd.PwdLoginActivity;
import com.allavik.allavik.ui.login.phone.sms.SmsCheckActivity;
import com.allavik.allavik.ui.login.phone.verify.StudentVerifyActivity;
import com.allavik.allavik.ui.login.phone.verify.cardVerify.CardCheckActivity;
import com.allavik.allavik.ui.main.MainActivity;
import com.allavik.allavik.ui.mine.share.ShareActivity;
import com.allavik.allavik.widget.dialog.UserNotVerifyDialogFragment;
import com.allavik.server.Backend;
import com.hyphenate.chat.EMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static com.allavik.allavik.login.LoginScreens.awaitDialog;
import static com.allavik.allavik.login.LoginScreens.cancelPicture;
import static com.allavik.allavik.login.LoginScreens.click;
import static com.allavik.allavik.login.LoginScreens.enterSmsCode;
import static com.allavik.allavik.login.LoginScreens.grantPictures;
import static com.allavik.allavik.login.LoginScreens.passwordSent;
import static com.allavik.allavik.login.LoginScreens.phoneLogin;
import static com.allavik.allavik.login.LoginScreens.picture;
import static com.allavik.allavik.login.LoginScreens.takePhoto;
import static com.allavik.allavik.login.LoginScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The student-verification gate after a login: the review's state, re-verification, and passing. */
@RunWith(RobolectricTestRunner.class)
public class VerifyGateTest {

    private static final String PHONE = "13600000001";
    /**
     * The tag the gate dialog is shown under; awaitDialog and findFragmentByTag look it up by this
     * value.
     */
    private static final String TAG = "UserNotVerifyDialogFragment";

    private Backend backend;
    private String imId;

    @Before
    public void setUp() {
        backend = Backend.start();
        // The returned chat id keys the stored verification flag and names the account whose
        // avatar the second test changes.
        imId = Session.newAccount(backend, PHONE, "Dee");
        grantPictures();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Opens "share" on the Mine tab, the action the gate guards. */
    private void share(MainActivity main) {
        click(main, R.id.tv_tab_mine);
        click(main, R.id.rl_share_container);
    }

    private static String text(DialogFragment dialog, int id) {
        View view = dialog.getDialog().findViewById(id);
        // Returns null for a view that is GONE or INVISIBLE, so a non-null result also proves the
        // view is shown.
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null;
    }

    @Test
    public void gateShowsFailedCheckingAndSuccessAsReviewed() {
        // A failed review before login makes the gate show the failed text and a re-verify button.
        backend.reviewCard(PHONE, false);
        MainActivity main = phoneLogin(PHONE, "secret123");
        share(main);
        DialogFragment failed = awaitDialog(main, TAG);
        assertEquals(main.getString(R.string.student_verify_check_fail_content), text(failed, R.id.tv_user_verify_content));
        assertEquals(main.getString(R.string.reverify), text(failed, R.id.btn_user_verify));
        assertNull("the action waits for the verification", shadowOf(main).peekNextStartedActivity());
        // Back closes the failed check; the next tap shows it again.
        failed.getDialog().onBackPressed();
        Screens.idle(0);
        assertFalse(failed.isAdded());
        // isShow is static and outlives the fragment, so it is checked apart from isAdded.
        assertFalse("the check no longer counts as showing", UserNotVerifyDialogFragment.isShow);
        click(main, R.id.rl_share_container);
        failed = awaitDialog(main, TAG);

        // Re-verification: SMS code, then a new card photo taken with the camera.
        failed.getDialog().findViewById(R.id.btn_user_verify).performClick();
        SmsCheckActivity sms = Screens.follow(main, SmsCheckActivity.class);
        assertEquals(20, sms.getIntent().getIntExtra("type", 0));
        enterSmsCode(backend, sms, PHONE);
        StudentVerifyActivity choice = Screens.awaitStart(sms, StudentVerifyActivity.class);
        click(choice, R.id.rl_student_verify_type_one);
        CardCheckActivity card = Screens.follow(choice, CardCheckActivity.class);
        // A camera closed without a photo leaves the card missing, also once the school is typed.
        click(card, R.id.ll_card_check_pic_right);
        ((DialogFragment) card.getSupportFragmentManager().findFragmentByTag("VerifyImgDialogFragment"))
                .getDialog().findViewById(R.id.tv_verify_img_take).performClick();
        assertEquals(5, cancelPicture(card));
        type(card, R.id.et_cc_school_name, "Allavik University");
        assertFalse("a card photo is needed", card.findViewById(R.id.bt_card_check_next).isEnabled());
        click(card, R.id.ll_card_check_pic_right);
        ((DialogFragment) card.getSupportFragmentManager().findFragmentByTag("VerifyImgDialogFragment"))
                .getDialog().findViewById(R.id.tv_verify_img_take).performClick();
        // With a photo taken and the school typed, next is enabled, and the re-verification route
        // ends directly on MainActivity.
        assertEquals(5, takePhoto(card));
        click(card, R.id.bt_card_check_next);
        MainActivity afterReVerify = Screens.awaitStart(card, MainActivity.class);
        assertFalse("no gate right after re-verification", AllavikApplication.getInstance().checkVerify);
        share(afterReVerify);
        Screens.follow(afterReVerify, ShareActivity.class);

        // After a sign-out the next login finds the new card under review.
        EMClient.getInstance().logout(true, null);
        Screens.await(() -> EMClient.getInstance().getCurrentUser() == null);
        MainActivity checkingMain = phoneLogin(PHONE, "secret123");
        share(checkingMain);
        DialogFragment checking = awaitDialog(checkingMain, TAG);
        // Under review, the content shows the checking text, the button is disabled and a sub-link
        // shows instead; tapping the sub-link closes the dialog without starting anything.
        assertEquals(main.getString(R.string.student_verify_check_checking_content), text(checking, R.id.tv_user_verify_content));
        assertFalse(((Button) checking.getDialog().findViewById(R.id.btn_user_verify)).isEnabled());
        assertTrue(text(checking, R.id.tv_user_verify_sub) != null);
        checking.getDialog().findViewById(R.id.tv_user_verify_sub).performClick();
        Screens.idle(0);
        assertFalse(checking.isAdded());
        assertNull(shadowOf(checkingMain).peekNextStartedActivity());

        // The review passes between two taps, and the next tap reads the new state without a new
        // login.
        backend.reviewCard(PHONE, true);
        click(checkingMain, R.id.rl_share_container);
        DialogFragment success = awaitDialog(checkingMain, TAG);
        assertEquals(main.getString(R.string.student_verify_check_success_content), text(success, R.id.tv_user_verify_content));
        // The success dialog closes on its button; only the tap after that opens share.
        success.getDialog().findViewById(R.id.btn_user_verify).performClick();
        Screens.idle(0);
        assertFalse(success.isAdded());
        click(checkingMain, R.id.rl_share_container);
        Screens.follow(checkingMain, ShareActivity.class);
    }

    @Test
    public void aCheckAnsweredAfterTheMainScreenSavedItsStateShowsNoDialogThere() throws IOException {
        // The review has already passed, so the check that the tap triggers answers with success.
        backend.reviewCard(PHONE, true);
        PwdLoginActivity login = passwordSent(PHONE, "secret123");
        Screens.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Builds MainActivity from the intent the login screen would start, through a controller
        // the test keeps, so the test can pause the screen, save its state and stop it on demand.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                shadowOf(login).getNextStartedActivity()).setup();
        MainActivity main = controller.get();
        AllavikDomain domain = AllavikDomain.Companion.getInstance();
        Screens.await(() -> "Dee".equals(domain.getCurrentUserProfile().getNickname()));
        // A passed check refreshes the profile; a new avatar tells when that refresh is done.
        String avatar = backend.setAvatar(imId, Files.readAllBytes(new File(picture("new.png").getPath()).toPath()));
        List<Throwable> crashes = new ArrayList<>();
        // Uncaught exceptions on this thread go into crashes instead of ending the test, and the
        // old handler is restored afterwards, so a crash in the late answer shows as a non-empty
        // list.
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        click(main, R.id.tv_tab_mine);
        // The user leaves right after the tap, before the check answers.
        main.findViewById(R.id.rl_share_container).performClick();
        // Once the state has been saved, committing a fragment transaction throws
        // IllegalStateException, so the passed check must answer here without showing the dialog.
        controller.pause().saveInstanceState(new Bundle()).stop();
        Screens.await(() -> avatar.equals(domain.getCurrentUserProfile().getAvatar()));
        Thread.currentThread().setUncaughtExceptionHandler(handler);
        // The pass is stored as a preference under the chat id, which lets the later tap go
        // straight to share.
        assertTrue(PreferenceUtils.getBoolean(main, imId, false));
        assertEquals("no crash", new ArrayList<Throwable>(), crashes);

        controller.start().resume();
        // Starting again does not bring back a gate dialog.
        assertNull(main.getSupportFragmentManager().findFragmentByTag(TAG));
        share(main);
        Screens.follow(main, ShareActivity.class);
    }
}
