/*
 * Robolectric tests drive the guide screen and the user agreement screen through their full setup
 * lifecycle, then check what is shown and where taps lead. The guide helper builds a fresh
 * GuideActivity for each test, so no state carries over between tests. Navigation is checked
 * through the activity shadow's queue of started intents, and each click is checked before the
 * next one is made.
 */
package com.allavik.allavik.ui;

import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.allavik.allavik.R;
import com.allavik.allavik.Screens;
import com.allavik.allavik.ui.guide.GuideActivity;
import com.allavik.allavik.ui.guide.UserAgreementActivity;
import com.allavik.allavik.ui.login.email.EmailInputActivity;
import com.allavik.allavik.ui.login.phone.login.LoginOfPhoneActivity;
import com.allavik.allavik.widget.hypertitlebar.HyperTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.Scanner;

import me.relex.circleindicator.CircleIndicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    /**
     * setup() creates, starts and resumes the activity, so its views are laid out and their click
     * listeners attached before a test touches them.
     */
    private GuideActivity guide() {
        return Robolectric.buildActivity(GuideActivity.class).setup().get();
    }

    @Test
    public void showsFourPagesWithTheirIndicator() {
        GuideActivity guide = guide();
        ViewPager pager = guide.findViewById(R.id.view_pager);
        CircleIndicator indicator = guide.findViewById(R.id.vp_indicator);
        // Four pages in the adapter and four child views in the indicator keep one dot per page,
        // so a change to the page count must show in both.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, indicator.getChildCount());
        pager.setCurrentItem(2);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void buttonsOpenEmailLoginPhoneLoginAndTheAgreement() {
        GuideActivity guide = guide();
        // getNextStartedActivity removes the intent it returns, so checking right after each click
        // pairs every button with the screen it started.
        guide.findViewById(R.id.bt_login).performClick();
        assertEquals(EmailInputActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        guide.findViewById(R.id.bt_login_phone).performClick();
        assertEquals(LoginOfPhoneActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        guide.findViewById(R.id.tv_user_agreement).performClick();
        Screens.follow(guide, UserAgreementActivity.class);
    }

    @Test
    public void agreementShowsTheBundledPage() throws Exception {
        UserAgreementActivity agreement = Robolectric.buildActivity(UserAgreementActivity.class).setup().get();
        WebView webView = agreement.findViewById(R.id.web_view);
        // The page is loaded from the app's bundled assets, and the next step opens the same asset
        // to check that it exists and holds the expected text.
        assertEquals("file:///android_asset/user_terms.html", shadowOf(webView).getLastLoadedUrl());
        try (InputStream page = RuntimeEnvironment.getApplication().getAssets().open("user_terms.html")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // file as one token; the try block closes the stream even when the assertion fails.
            assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("用户协议"));
        }
        HyperTitleBar titleBar = agreement.findViewById(R.id.title_bar);
        // Tapping the title bar's back image must finish the agreement screen, which isFinishing
        // reports straight after the click.
        titleBar.backIV.performClick();
        assertTrue(agreement.isFinishing());
    }
}
