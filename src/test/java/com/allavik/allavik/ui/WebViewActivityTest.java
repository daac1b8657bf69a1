/*
 * Robolectric tests open WebViewActivity through its openHelp entry point. open() starts it from a
 * freshly built GuideActivity, used only as the starting context, and Screens.follow returns the
 * started WebViewActivity. The tests check the loaded address and the title bar text. They also
 * check how the title bar's back image steps through the page history before it closes the screen.
 */
package com.allavik.allavik.ui;

import android.webkit.WebView;

import com.allavik.allavik.R;
import com.allavik.allavik.Screens;
import com.allavik.allavik.ui.guide.GuideActivity;
import com.allavik.allavik.widget.hypertitlebar.HyperTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private WebViewActivity open() {
        GuideActivity from = Robolectric.buildActivity(GuideActivity.class).setup().get();
        WebViewActivity.openHelp(from);
        return Screens.follow(from, WebViewActivity.class);
    }

    @Test
    public void opensTheGivenPageWithItsTitle() {
        WebViewActivity activity = open();
        Screens.idle(0);
        WebView webView = activity.findViewById(R.id.web_view);
        assertEquals("https://www.lumora.example/help/", shadowOf(webView).getLastLoadedUrl());
        HyperTitleBar titleBar = activity.findViewById(R.id.web_title_bar);
        assertEquals("帮助与反馈", titleBar.titleTV.getText().toString());
    }

    @Test
    public void backStepsThroughTheHistoryThenCloses() {
        WebViewActivity activity = open();
        WebView webView = activity.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(webView);
        webView.loadUrl("https://www.lumora.example/help/faq");
        // Two history entries are pushed on the shadow, the second being current, so that the
        // first back click has an earlier page to go to.
        shadow.pushEntryToHistory("https://www.lumora.example/help/");
        shadow.pushEntryToHistory("https://www.lumora.example/help/faq");
        HyperTitleBar titleBar = activity.findViewById(R.id.web_title_bar);
        // The first click must call goBack once and keep the activity open. With the history then
        // at its first entry, the second click has nowhere to go back to and must close the
        // activity.
        titleBar.backIV.performClick();
        assertFalse(activity.isFinishing());
        assertEquals(1, shadow.getGoBackInvocations());
        titleBar.backIV.performClick();
        assertTrue(activity.isFinishing());
    }
}
