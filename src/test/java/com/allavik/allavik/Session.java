package com.allavik.allavik;

import com.allavik.allavik.ui.main.MainActivity;
import com.allavik.allavik.ui.splash.SplashActivity;
import com.allavik.data.UserPrefs;
import com.hyphenate.chat.EMStandIn;

import org.robolectric.Robolectric;

/** Test helper: a signed-in user, reached from the app's start (SplashActivity's auto-login with saved credentials). */
public final class Session {

    private Session() {
    }

    /** Saves the account's credentials as a previous login would, starts the app and follows it to MainActivity. */
    public static MainActivity signIn(String account, String password) {
        UserPrefs prefs = UserPrefs.getInstance();
        prefs.setAppLaunched(true);
        prefs.saveAccount(account, password, "", "");
        // The splash is built without an intent, as the launcher would start it, and set up so its
        // start-up work begins.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Fails with an AssertionError if the splash starts anything else, or starts nothing
        // within 20 s.
        return Screens.awaitStart(splash, MainActivity.class);
    }

    /** A fresh IM stand-in and an account on the backend; returns the account's im_id. */
    public static String newAccount(com.allavik.server.Backend backend, String phone, String nickname) {
        EMStandIn.reset();
        // Every account gets the same password, birth date and university, with gender 0 and no
        // second field.
        return backend.register(phone, null, "secret123", nickname, 0, "2000-01-01", "Allavik University");
    }
}
