/*
 * Singleton wrapper over one private SharedPreferences file that stores the app-open count, a user
 * id, analytics and path URLs, a reference id and once-only boolean flags. Initialize must run
 * before any accessor, because every getter and setter reads the static preferences field, which
 * is null until then. Setters write with apply, which updates the in-memory values at once and
 * writes to disk in the background.
 */
package com.quavatix.QuavaTix;

import android.content.Context;
import android.content.SharedPreferences;

class Settings {
    /**
     * Process-wide, so only the first AppOpens call after the class loads counts a new open.
     */
    private static Boolean NewSession = true;

    private static final Settings ourInstance = new Settings();
    private static SharedPreferences preferences;

    static Settings getInstance() {
        return ourInstance;
    }

    private Settings() {
    }

    public void Initialize(Context context) {
        preferences = context.getSharedPreferences(context.getString(R.string.preferences), Context.MODE_PRIVATE);
    }

    /**
     * Example: with 4 stored, the first call in a process stores and returns 5, and later calls in
     * that process return 5 and rewrite it unchanged.
     */
    public Integer AppOpens() {
        Integer appOpens = preferences.getInt("AppOpens", 0);
        if (NewSession) {
            appOpens++;
            NewSession = false;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("AppOpens", appOpens);
        editor.apply();
        return appOpens;
    }

    public Integer UserID() {
        // -1 means no id has been stored.
        return preferences.getInt("UserID", -1);
    }

    public void UserID(Integer value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("UserID", value);
        editor.apply();
    }

    public String Analytics() {
        return preferences.getString("Analytics", "https://tracker.example/game/build-analytics");
    }

    public void Analytics(String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Analytics", value);
        editor.apply();
    }

    public String Path() {
        return preferences.getString("Path", "https://games-site.example/bingo");
    }

    public String Path(String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Path", value);
        editor.apply();
        return value;
    }

    public String ReferenceID() {
        // An empty string means no reference yet, and WaitForDeepLink polls for this to become
        // non-empty.
        return preferences.getString("Reference", "");
    }

    public void ReferenceID(String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Reference", value);
        editor.apply();
    }

    /**
     * Returns whether the token was already set and sets it in the same call, so a caller's first
     * call sees false and later calls see true. The read and the write are separate steps, not one
     * atomic action.
     */
    public Boolean CheckAndSet(String token) {
        Boolean exists = preferences.getBoolean(token, false);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(token, true);
        editor.apply();
        return exists;
    }
}
