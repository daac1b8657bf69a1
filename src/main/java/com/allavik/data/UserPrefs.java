/*
 * Stores the signed-in account, the password, the EM account and an app-launched flag in the
 * private SharedPreferences file "sp_name_allavik". It is a singleton: init must be called once,
 * as the application does on startup, and getInstance throws until then. Every setter writes
 * through one Editor and applies at once.
 */
package com.allavik.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class UserPrefs {
    private static SharedPreferences preferences;
    /**
     * Created once in the constructor and reused by every setter; each setter calls apply itself.
     */
    private static SharedPreferences.Editor editor;
    private static UserPrefs instance;

    private String PASSWORD = "sp_key_user_allavik_password";
    private String ALLAVIK_ACCOUNT = "sp_key_user_allavik_account";
    private String EM_ACCOUNT = "sp_key_user_em_account";
    private String IS_APP_LAUNCHED = "sp_key_is_app_launched";

    @SuppressLint("CommitPrefEdits")
    private UserPrefs(Context context) {
        preferences = context.getSharedPreferences("sp_name_allavik", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * Later calls do nothing, so the Context from the first call is the one used.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new UserPrefs(context);
        }
    }

    /**
     * Throws a RuntimeException if init has not run yet.
     */
    public static synchronized UserPrefs getInstance() {
        if (instance == null) {
            throw new RuntimeException("Please init first!");
        }
        return instance;
    }

    public String getAllavikAccount() {
        // Returns an empty string when nothing has been saved; the other two string getters do the
        // same.
        return preferences.getString(ALLAVIK_ACCOUNT, "");
    }

    public String getPassword() {
        return preferences.getString(PASSWORD, "");
    }

    public String getEmAccount() {
        return preferences.getString(EM_ACCOUNT, "");
    }


    public void setPassword(String loginPassword) {
        editor.putString(PASSWORD, loginPassword);
        editor.apply();
    }

    public void setEmAccount(String emAccount) {
        editor.putString(EM_ACCOUNT, emAccount);
        editor.apply();
    }

    public void setAllavikAccount(String allavikAccount) {
        editor.putString(ALLAVIK_ACCOUNT, allavikAccount);
        editor.apply();
    }

    public void setAppLaunched(boolean isInitialized) {
        editor.putBoolean(IS_APP_LAUNCHED, isInitialized);
        editor.apply();
    }

    /**
     * Returns defaultState when the flag has never been written.
     */
    public boolean isAppLaunched(boolean defaultState) {
        return preferences.getBoolean(IS_APP_LAUNCHED, defaultState);
    }

    public void saveAccount(String allavikAccount, String allavikPassword,
                            String emAccount, String emPassword) {
        // Each of the three values is written and applied separately.
        setAllavikAccount(allavikAccount);
        setPassword(allavikPassword);
        setEmAccount(emAccount);
    }

    /**
     * Empties the three account strings but sets the launched flag to true, so isAppLaunched
     * returns true afterwards whatever default is passed.
     */
    public void clear() {
        setAllavikAccount("");
        setPassword("");
        setEmAccount("");
        setAppLaunched(true);
    }
}
