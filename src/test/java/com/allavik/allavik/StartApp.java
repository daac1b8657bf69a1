package com.allavik.allavik;

import com.allavik.allavik.ui.guide.GuideActivity;
import com.allavik.allavik.ui.splash.SplashActivity;
import com.allavik.server.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the backend stand-in, launches the launcher activity with the real
 * AllavikApplication, and for each screen it reaches saves a screenshot and prints its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() {
        Backend backend = Backend.start();
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Screens.show(splash, "1-splash");
            // This gives 2000 ms of looper time; follow fails if GuideActivity was not started by
            // then.
            Screens.idle(2000);
            GuideActivity guide = Screens.follow(splash, GuideActivity.class);
            Screens.show(guide, "2-guide");
        } finally {
            // Stopped in finally so a failed step still frees the backend.
            backend.stop();
        }
    }
}
