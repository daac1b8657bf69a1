/*
 * Exercises signing in from saved credentials at startup. With a valid account, the sign-in helper
 * ends on the main screen with the same chat account in both the app's domain and EMClient.
 * EMClient's current user is awaited, because it is set asynchronously. With a wrong saved
 * password, the splash screen is launched and must end up starting the guide screen.
 */
package com.allavik.allavik.ui;

import com.allavik.allavik.Screens;
import com.allavik.allavik.Session;
import com.allavik.allavik.domain.AllavikDomain;
import com.allavik.allavik.ui.guide.GuideActivity;
import com.allavik.allavik.ui.main.MainActivity;
import com.allavik.allavik.ui.splash.SplashActivity;
import com.allavik.data.UserPrefs;
import com.allavik.server.Backend;
import com.hyphenate.chat.EMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

    private Backend backend;
    private String imId;

    @Before
    public void setUp() {
        backend = Backend.start();
        // newAccount returns the chat account id that the sign-in is expected to set.
        imId = Session.newAccount(backend, "13800000002", "Bea");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void savedCredentialsSignInAndOpenTheMainScreen() {
        MainActivity main = Session.signIn("13800000002", "secret123");
        assertNotNull(main);
        // The app's domain records the account at once, while the chat client gets it only after
        // its own login.
        assertEquals(imId, AllavikDomain.Companion.getInstance().getCurrentEMAccount());
        Screens.await(() -> imId.equals(EMClient.getInstance().getCurrentUser()));
        assertEquals(imId, EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void wrongSavedCredentialsGoToTheGuide() {
        UserPrefs.getInstance().setAppLaunched(true);
        // Saves a valid phone number with a wrong password, so the sign-in at startup fails.
        UserPrefs.getInstance().saveAccount("13800000002", "wrong-password", "", "");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A failed sign-in sends the splash screen on to the guide.
        Screens.awaitStart(splash, GuideActivity.class);
    }
}
