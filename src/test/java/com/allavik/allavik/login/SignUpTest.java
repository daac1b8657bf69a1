/*
 * Walks a new phone number through sign-up end to end against a Backend started for each test:
 * guide screen, phone entry, SMS code, a choice of student card or student e-mail, password,
 * profile, and finally MainActivity. verifiedPhone and fillProfile hold the shared first and last
 * legs. Each test adds its own verification in between, then checks what the sign-up left behind:
 * the stored account, the current chat user, the uploaded avatar and the profile fields shown on
 * screen. Picture access is granted in setUp, before any screen asks for it.
 */
package com.allavik.allavik.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.widget.ImageView;
import android.widget.TextView;

import com.allavik.allavik.AllavikApplication;
import com.allavik.allavik.R;
import com.allavik.allavik.Screens;
import com.allavik.allavik.domain.AllavikDomain;
import com.allavik.allavik.ui.guide.GuideActivity;
import com.allavik.allavik.ui.login.email.codeVerify.EmailCodeVerifyActivity;
import com.allavik.allavik.ui.login.phone.login.LoginOfPhoneActivity;
import com.allavik.allavik.ui.login.phone.sms.SmsCheckActivity;
import com.allavik.allavik.ui.login.phone.verify.StudentVerifyActivity;
import com.allavik.allavik.ui.login.phone.verify.cardVerify.CardCheckActivity;
import com.allavik.allavik.ui.login.phone.verify.emailVerify.EmailVerifyActivity;
import com.allavik.allavik.ui.login.registerProfile.RegisterProfileActivity;
import com.allavik.allavik.ui.login.registerpwd.RegisterPasswordActivity;
import com.allavik.allavik.ui.main.MainActivity;
import com.allavik.allavik.ui.mine.userprofile.UserProfileActivity;
import com.allavik.allavik.widget.HyperDialogSingle;
import com.allavik.data.UserPrefs;
import com.allavik.lib.database.DatabaseManager;
import com.allavik.server.Backend;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static com.allavik.allavik.login.LoginScreens.choosePopupItem;
import static com.allavik.allavik.login.LoginScreens.click;
import static com.allavik.allavik.login.LoginScreens.crop;
import static com.allavik.allavik.login.LoginScreens.enterSmsCode;
import static com.allavik.allavik.login.LoginScreens.grantPictures;
import static com.allavik.allavik.login.LoginScreens.guide;
import static com.allavik.allavik.login.LoginScreens.pick;
import static com.allavik.allavik.login.LoginScreens.picture;
import static com.allavik.allavik.login.LoginScreens.toast;
import static com.allavik.allavik.login.LoginScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Phone sign-up: SMS code, student verification (card or e-mail), password, profile (a sensitive nickname refused), signed in. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    private Backend backend;

    @Before
    public void setUp() {
        // A Backend for each test, stopped in tearDown.
        backend = Backend.start();
        EMStandIn.reset();
        grantPictures();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Guide → phone entry with a new phone → SMS code → the choice of student verification. */
    private StudentVerifyActivity verifiedPhone(String phone) {
        GuideActivity guide = guide();
        click(guide, R.id.bt_login_phone);
        LoginOfPhoneActivity entry = Screens.follow(guide, LoginOfPhoneActivity.class);
        type(entry, R.id.et_phone, phone);
        click(entry, R.id.bt_login_phone_next);
        SmsCheckActivity sms = Screens.awaitStart(entry, SmsCheckActivity.class);
        enterSmsCode(backend, sms, phone);
        return Screens.awaitStart(sms, StudentVerifyActivity.class);
    }

    /** Password → profile (picked and cropped avatar, nickname, 女, the picker's date) → 开始使用. */
    private RegisterProfileActivity fillProfile(RegisterPasswordActivity password, String nickname) {
        type(password, R.id.et_password, "abc12345");
        type(password, R.id.et_confirm_password, "abc12345");
        click(password, R.id.bt_next);
        RegisterProfileActivity profile = Screens.follow(password, RegisterProfileActivity.class);

        click(profile, R.id.iv_avatar);
        assertEquals(160, pick(profile, picture("me.png")));
        crop(profile, picture("me.png"));
        type(profile, R.id.et_nickname, nickname);
        click(profile, R.id.tv_gender_selector);
        // Choosing 女 here is what the card test later reads back as gender 1.
        choosePopupItem(profile, "女");
        click(profile, R.id.tv_birthday_selector);
        // The date picker is a framework android.app.DialogFragment, not the support one used
        // elsewhere in these tests, so it is found through getFragmentManager. Pressing its
        // positive button keeps the date the picker opened with.
        android.app.DialogFragment date = (android.app.DialogFragment) profile.getFragmentManager()
                .findFragmentByTag("DatePickerDialogFragment");
        ((AlertDialog) date.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(0);
        click(profile, R.id.bt_start);
        // Returns without waiting: one caller waits for the refusal dialog, the other for
        // MainActivity.
        return profile;
    }

    @Test
    public void phoneSignUpWithStudentCardRefusesASensitiveNicknameThenEndsSignedIn() {
        String phone = "13900000001";
        StudentVerifyActivity choice = verifiedPhone(phone);
        click(choice, R.id.rl_student_verify_type_one);
        CardCheckActivity card = Screens.follow(choice, CardCheckActivity.class);

        type(card, R.id.et_cc_school_name, "Allavik University");
        // The school name alone is not enough; the next button stays disabled until a card picture
        // has been chosen.
        assertFalse("a card picture is needed", card.findViewById(R.id.bt_card_check_next).isEnabled());
        click(card, R.id.ll_card_check_pic_right);
        DialogFragment source = (DialogFragment) card.getSupportFragmentManager().findFragmentByTag("VerifyImgDialogFragment");
        // Choosing select in the source dialog opens the picture picker that pick then answers.
        source.getDialog().findViewById(R.id.tv_verify_img_select).performClick();
        assertEquals(6, pick(card, picture("card.png")));
        assertTrue(card.findViewById(R.id.bt_card_check_next).isEnabled());
        ImageView preview = card.findViewById(R.id.iv_card_check_right);
        // The preview loads after the button enables, so the test waits for its drawable rather
        // than reading it at once.
        Screens.await(() -> preview.getDrawable() != null);
        assertNotNull("the card picture shows", preview.getDrawable());
        click(card, R.id.bt_card_check_next);
        RegisterPasswordActivity password = Screens.awaitStart(card, RegisterPasswordActivity.class);

        // This nickname is expected to be refused as sensitive: the profile screen stays open and
        // shows the single-button dialog.
        RegisterProfileActivity profile = fillProfile(password, "赌博大王");
        Screens.await(() -> ShadowDialog.getLatestDialog() instanceof HyperDialogSingle);
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals("根据国家相关法律和政策，请更换您的头像或昵称！",
                ((TextView) refused.findViewById(R.id.hyper_dialog_content)).getText().toString());
        // Confirming closes the refusal and leaves the profile screen with its other fields kept.
        // Only the nickname is typed again before start is tapped a second time, and the asserts
        // below still find gender 1.
        refused.findViewById(R.id.hyperion_dialog_confirm_bt).performClick();
        type(profile, R.id.et_nickname, "Cleo");
        click(profile, R.id.bt_start);
        MainActivity main = Screens.awaitStart(profile, MainActivity.class);

        // After sign-up the gate flag is on, unlike after re-verification, and the phone is the
        // stored account.
        assertEquals("账号创建成功", toast());
        assertTrue(AllavikApplication.getInstance().checkVerify);
        assertEquals(phone, UserPrefs.getInstance().getAllavikAccount());
        AllavikDomain domain = AllavikDomain.Companion.getInstance();
        // The chat client is logged in as the account the domain holds.
        assertEquals(domain.getCurrentEMAccount(), EMClient.getInstance().getCurrentUser());
        // The avatar URL arrives after the upload, so it is awaited before the profile fields are
        // checked; the university is the school typed on the card screen.
        Screens.await(() -> domain.getCurrentUserProfile().getAvatar() != null);
        assertEquals("Cleo", domain.getCurrentUserProfile().getNickname());
        assertEquals(1, domain.getCurrentUserProfile().getGender());
        assertEquals("Allavik University", domain.getCurrentUserProfile().getUniversity());
        assertTrue("the avatar was uploaded", domain.getCurrentUserProfile().getAvatar().startsWith(backend.baseUrl() + "files/"));
    }

    @Test
    public void studentEmailSignUpEndsSignedInWithItsProfileStoredAndShown() {
        String phone = "13900000002";
        StudentVerifyActivity choice = verifiedPhone(phone);
        click(choice, R.id.rl_student_verify_type_email);
        EmailVerifyActivity email = Screens.follow(choice, EmailVerifyActivity.class);
        // An address without an .edu ending keeps next disabled, as isValidEmail refuses such a
        // domain.
        type(email, R.id.et_email_verify_email, "cleo@pku");
        assertFalse(email.findViewById(R.id.bt_email_verify_next).isEnabled());
        type(email, R.id.et_email_verify_email, "cleo@pku.edu.cn");
        click(email, R.id.bt_email_verify_next);
        EmailCodeVerifyActivity code = Screens.follow(email, EmailCodeVerifyActivity.class);
        // The success toast shows the code was sent, so lastCode is read only after it appears.
        Screens.await(() -> "验证码发送成功".equals(toast()));
        assertEquals("验证码发送成功", toast());
        type(code, R.id.et_verify_code, backend.lastCode("cleo@pku.edu.cn"));
        click(code, R.id.bt_next);
        RegisterPasswordActivity password = Screens.awaitStart(code, RegisterPasswordActivity.class);
        // The password screen gets the phone, not the student address, under extra_email_address,
        // together with a token from the code check.
        assertEquals(phone, password.getIntent().getStringExtra("extra_email_address"));
        assertNotNull(password.getIntent().getStringExtra("extra_user_secret_token"));

        RegisterProfileActivity profile = fillProfile(password, "Dana");
        // Read while the profile screen still shows the picked date, before MainActivity takes
        // over.
        String picked = ((TextView) profile.findViewById(R.id.tv_birthday_selector)).getText().toString();
        MainActivity main = Screens.awaitStart(profile, MainActivity.class);
        Screens.await(() -> "Dana".equals(DatabaseManager.Companion.getInstance().getCurrentProfile().getNickname()));
        // The e-mail route types no school, so the university is empty.
        assertEquals("", AllavikDomain.Companion.getInstance().getCurrentUserProfile().getUniversity());
        main.findViewById(R.id.tv_tab_mine).performClick();
        Screens.idle(100);
        // The Mine tab lists the nickname once the database holds the saved profile.
        assertTrue(Screens.texts(main).toString(), Screens.texts(main).contains("Dana"));
        // The first tap on a gated row shows the passed student check; its button closes it.
        click(main, R.id.rl_user_detail_container);
        Screens.await(() -> main.getSupportFragmentManager().findFragmentByTag("UserNotVerifyDialogFragment") != null);
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("UserNotVerifyDialogFragment"))
                .getDialog().findViewById(R.id.btn_user_verify).performClick();
        // The second tap, after the dialog has been closed, opens the profile screen.
        click(main, R.id.rl_user_detail_container);
        List<String> shown = Screens.texts(Screens.follow(main, UserProfileActivity.class));
        // Turns the picker's label into the profile screen's form: a label such as 2000年01月01日
        // becomes 2000-01-01.
        String birthday = picked.replace("年", "-").replace("月", "-").replace("日", "");
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Dana", "女", birthday)));
    }
}
