/*
 * A lazily created singleton over the private SharedPreferences file "sp_app", holding one flag
 * that says whether the current app version is being run for the first time.
 */
package com.evvinex.hanon.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvinex.hanon.App;

public class AppPreferences {
    private static AppPreferences instance;
    private static String prefsName = "sp_app";
    private final SharedPreferences preferences;

    /**
     * The key includes the app version, so the flag reads as true again after each version change;
     * for example, if getAppVersion returns 5 the key is "first_app5", which an older version
     * never wrote.
     */
    String firstAppKey = "first_app" + AppUtils.getAppVersion(App.appContext);


    /**
     * App.appContext must be set before the first call, because both the constructor and the key
     * field initializer read it.
     */
    public static AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    private AppPreferences() {
        preferences = App.appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * Defaults to true when the key is absent, so a fresh install or a new version counts as a
     * first run until setFirstApp(false) is stored.
     */
    public boolean isFirstApp() {
        return getBoolean(firstAppKey, true);
    }


    public void setFirstApp(boolean firstApp) {
        putBoolean(firstAppKey, firstApp);
    }



    private final boolean getBoolean(final SharedPreferences sp, final String key, final boolean value) {
        return sp.getBoolean(key, value);
    }

    private final boolean getBooleanOrFalse(final SharedPreferences sp, final String key) {
        return getBoolean(sp, key, false);
    }
    private final boolean getBoolean(final String key, final boolean value) {
        return getBoolean(preferences, key, value);
    }

    private final boolean getBooleanOrFalse(final String key) {
        return getBoolean(key, false);
    }



    private final void putBoolean(final SharedPreferences sp, final String key, final boolean value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after this already sees the new value.
        sp.edit().putBoolean(key, value).apply();
    }

    private final void putBoolean(final String key, final boolean value) {
        putBoolean(preferences, key, value);
    }

}
