/*
 * Robolectric tests check where the splash screen leads on launch, driven by the saved
 * preferences, the network state and a delay measured on Robolectric's clock. Each test resets the
 * shared UserPrefs instance in setUp, builds a SplashActivity, and moves time forward with
 * Screens.idle before checking which activity was started. The cases cover a first launch, a later
 * launch with no saved account, leaving or backing out during the delay, and a saved account with
 * no network.
 */
package com.allavik.allavik.ui;

import android.content.Context;
import android.net.ConnectivityManager;

import com.allavik.allavik.AllavikApplication;
import com.allavik.allavik.Screens;
import com.allavik.allavik.ui.guide.GuideActivity;
import com.allavik.allavik.ui.splash.SplashActivity;
import com.allavik.data.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashRoutingTest {

    private UserPrefs prefs;

    @Before
    public void setUp() {
        // UserPrefs is one shared instance, so the saved account and the launched flag are cleared
        // here; every test starts as a first launch with no credentials unless it sets them
        // itself.
        prefs = UserPrefs.getInstance();
        prefs.saveAccount("", "", "", "");
        prefs.setAppLaunched(false);
    }

    private SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void firstLaunchShowsSplashForTwoSecondsThenTheGuide() {
        SplashActivity splash = launch();
        assertTrue("the application started and counts the resumed splash", AllavikApplication.getInstance().isForeground());
        // The two idles straddle the delay. At 1900 ms, peekNextStartedActivity, which looks
        // without removing, must find nothing. After 200 ms more (2100 ms in all), the guide must
        // have been started.
        Screens.idle(1900);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        Screens.idle(200);
        Screens.follow(splash, GuideActivity.class);
        assertTrue(splash.isFinishing());
        assertTrue("the first launch is remembered", prefs.isAppLaunched(false));
    }

    @Test
    public void laterLaunchWithoutCredentialsGoesToTheGuide() {
        prefs.setAppLaunched(true);
        SplashActivity splash = launch();
        Screens.idle(2000);
        Screens.follow(splash, GuideActivity.class);
    }

    @Test
    public void leavingTheSplashDuringItsDelayOpensTheGuideOnceOrNotAtAll() {
        prefs.setAppLaunched(true);
        // This splash is paused and stopped 500 ms into the delay, then started and resumed again.
        // After a further 2000 ms the guide must have been started exactly once, so the second
        // getNextStartedActivity must return null.
        ActivityController<SplashActivity> backgrounded = Robolectric.buildActivity(SplashActivity.class).setup();
        Screens.idle(500);
        backgrounded.pause().stop();
        backgrounded.start().resume();
        Screens.idle(2000);
        Screens.follow(backgrounded.get(), GuideActivity.class);
        assertNull("the guide opens once", shadowOf(backgrounded.get()).getNextStartedActivity());

        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        // Back is pressed on a second splash, which is then destroyed; even at 2100 ms, past the
        // delay, no intent may have been started.
        left.get().onBackPressed();
        left.pause().stop().destroy();
        Screens.idle(2100);
        assertNull("nothing opens after back", shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void noNetworkGoesToTheGuide() {
        prefs.setAppLaunched(true);
        // An account is saved, but the shadow ConnectivityManager reports no active network. The
        // splash must still go to the guide after the delay, and the last assertion checks that
        // the saved account is kept rather than cleared.
        prefs.saveAccount("someone@school.edu", "secret123", "u1", "");
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        SplashActivity splash = launch();
        Screens.idle(2000);
        Screens.follow(splash, GuideActivity.class);
        assertFalse(prefs.getAllavikAccount().isEmpty());
    }
}
