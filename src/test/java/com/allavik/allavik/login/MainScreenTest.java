/*
 * Exercises the main screen after a real sign-in through the shared login steps, against a Backend
 * started fresh for each test. It checks that the screen records the last touch point, switches
 * tabs by showing one fragment and hiding the rest, and lets the match tab take Back before the
 * activity finishes. It also checks that picker and crop results reach the moments tab, which
 * compresses the cover into the image cache. Another test covers the forced phone binding for an
 * account that only has an e-mail address, after which that phone signs in to the same chat
 * account. A last test opens the nickname screen with no session at all.
 */
package com.allavik.allavik.login;

import android.app.Dialog;
import android.graphics.Point;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.allavik.allavik.R;
import com.allavik.allavik.Screens;
import com.allavik.allavik.Session;
import com.allavik.allavik.domain.AllavikDomain;
import com.allavik.allavik.helper.StoragePaths;
import com.allavik.allavik.ui.login.NicknameModifyActivity;
import com.allavik.allavik.ui.chat.ConversationsFragment;
import com.allavik.allavik.ui.main.MainActivity;
import com.allavik.allavik.ui.match.MatchFragment;
import com.allavik.server.Backend;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMStandIn;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.allavik.allavik.login.LoginScreens.awaitDialog;
import static com.allavik.allavik.login.LoginScreens.awaitToast;
import static com.allavik.allavik.login.LoginScreens.click;
import static com.allavik.allavik.login.LoginScreens.clickText;
import static com.allavik.allavik.login.LoginScreens.crop;
import static com.allavik.allavik.login.LoginScreens.grantPictures;
import static com.allavik.allavik.login.LoginScreens.phoneLogin;
import static com.allavik.allavik.login.LoginScreens.pick;
import static com.allavik.allavik.login.LoginScreens.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The main screen: touch point, Back, activity results for the tabs; binding a phone to an e-mail account. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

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

    /**
     * Returns the first fragment of this class currently in the manager, or fails the test; hidden
     * fragments are included, so visibility is checked by the caller.
     */
    private static Fragment fragment(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void mainKeepsTheTouchPointAndPassesBackToTheTabs() {
        Session.newAccount(backend, "13500000001", "Ivy");
        MainActivity main = Session.signIn("13500000001", "secret123");
        // An ACTION_DOWN at (120, 340) is enough to be recorded; the activity keeps that point in
        // lastTouchPoint.
        main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 120, 340, 0));
        assertEquals(new Point(120, 340), main.lastTouchPoint);

        click(main, R.id.tv_tab_conversation);
        assertTrue(main.findViewById(R.id.tv_tab_conversation).isSelected());
        assertTrue(fragment(main, ConversationsFragment.class).isVisible());
        // The tabs share one manager: the selected tab's fragment is shown and the match fragment
        // stays added but hidden.
        assertTrue(fragment(main, MatchFragment.class).isHidden());
        click(main, R.id.tv_tab_match);
        View input = main.findViewById(R.id.et_m);
        // Opening the search input on the match tab makes the et_m field visible.
        click(main, R.id.card_to_input);
        assertEquals(View.VISIBLE, input.getVisibility());
        // The first Back closes the match search and hides the field; only the second one finishes
        // the activity.
        main.onBackPressed();
        assertFalse("the match tab takes Back to leave its search", main.isFinishing());
        assertEquals(View.INVISIBLE, input.getVisibility());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void activityResultsReachTheMomentsTab() {
        Session.newAccount(backend, "13500000002", "Jo");
        MainActivity main = Session.signIn("13500000002", "secret123");
        grantPictures();
        click(main, R.id.tv_tab_moment);
        click(main, R.id.tv_moment_set_moment_cover_prompt);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从手机相册选择");
        Uri cover = picture("cover.png", 300);
        // pick returns the raw code; masking with 0xffff drops the fragment bits the support
        // library adds, leaving the code the tab asked with.
        assertEquals(161, pick(main, cover) & 0xffff);
        File compressed = new File(StoragePaths.getImageCacheDir());
        // The file count is taken before the crop result arrives, so only a file written because
        // of that result can raise it.
        int before = compressed.list().length;
        assertEquals("the cover is cropped under the moments tab's request", 193, crop(main, cover) & 0xffff);
        // The crop result reached the tab: it compresses the cover (for the upload) into the image cache.
        Screens.await(() -> compressed.list().length > before);
        assertEquals(before + 1, compressed.list().length);
    }

    @Test
    public void emailAccountBindsAPhoneThatThenSignsIn() {
        // The account has no phone, which is what brings up the bind dialog after signing in.
        String imId = backend.register(null, "eve@pku.edu.cn", "secret123", "Eve", 1, "2000-01-01", "PKU");
        MainActivity main = Session.signIn("eve@pku.edu.cn", "secret123");
        DialogFragment bind = awaitDialog(main, "BindPhoneDialogFragment");
        // The dialog cannot be cancelled, so the only way to close it is a successful binding.
        assertFalse(bind.isCancelable());
        Dialog dialog = bind.getDialog();
        ((TextView) dialog.findViewById(R.id.et_bind_phone_dialog)).setText("13500000003");
        dialog.findViewById(R.id.tv_bind_phone_get_sms).performClick();
        awaitToast("验证码发送成功");
        String code = backend.lastCode("13500000003");
        ((TextView) dialog.findViewById(R.id.et_bind_phone_dialog_code)).setText(code.equals("000000") ? "111111" : "000000");
        dialog.findViewById(R.id.bt_bind_phone_bind).performClick();
        awaitToast("验证码错误");
        // A wrong code keeps the dialog added so that the user can try again.
        assertTrue(bind.isAdded());
        ((TextView) dialog.findViewById(R.id.et_bind_phone_dialog_code)).setText(code);
        dialog.findViewById(R.id.bt_bind_phone_bind).performClick();
        awaitToast("绑定成功");
        assertFalse(bind.isAdded());

        EMClient.getInstance().logout(true, null);
        // Logs out of the chat client and waits until it has no current user, so the phone login
        // below starts a new session.
        Screens.await(() -> EMClient.getInstance().getCurrentUser() == null);
        phoneLogin("13500000003", "secret123");
        // Signing in by the newly bound phone reaches the same chat account that was registered
        // with the e-mail address.
        assertEquals(imId, AllavikDomain.Companion.getInstance().getCurrentEMAccount());
    }

    @Test
    public void nicknameScreenShowsItsField() {
        // The screen is built directly, with no sign-in; its field and hint must still show.
        NicknameModifyActivity screen = Robolectric.buildActivity(NicknameModifyActivity.class).setup().get();
        TextView nickname = screen.findViewById(R.id.et_nickname);
        assertTrue(nickname.isShown());
        assertEquals("请输入昵称", nickname.getHint().toString());
    }
}
