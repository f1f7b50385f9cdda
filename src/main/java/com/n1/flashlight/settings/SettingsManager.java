/*
 * Stores app preferences as booleans in a private SharedPreferences file named settings, reached
 * through a lazily created singleton. Each setting has a setter that writes its key and commits at
 * once, and a getter that supplies its own default when the key is absent.
 */
package com.n1.flashlight.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsManager {

    public static SettingsManager instance = null;

    public SharedPreferences prefs;

    private SettingsManager(Context context) {
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * The first call creates the instance from the application context, so a passed activity is
     * not retained; later calls ignore the argument.
     */
    public static SettingsManager getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsManager(context.getApplicationContext());
        }

        return instance;
    }

    public void setQuickOpen(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("is_quick_open", value);
        // commit writes synchronously on the calling thread, and its boolean success result is
        // discarded.
        editor.commit();
    }

    public boolean isQuickOpen() {
        // Defaults differ by key: quick open, prompt tone, both notification flags and settings
        // prompt read true when unset, while light backstage and lockscreen read false.
        return prefs.getBoolean("is_quick_open", true);
    }

    public void setPromptTone(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("is_prompttone", value);
        editor.commit();
    }

    public boolean isPromptTone() {
        return prefs.getBoolean("is_prompttone", true);
    }

    public void setLightBackstage(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("is_light_backstage", value);
        editor.commit();
    }

    public boolean isLightBackstage() {
        return prefs.getBoolean("is_light_backstage", false);
    }

    public void setNotification(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("is_notification", value);
        editor.commit();
    }

    public boolean isNotification() {
        return prefs.getBoolean("is_notification", true);
    }

    public void setNotificationAlways(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("is_notification_always", value);
        editor.commit();
    }

    public boolean isNotificationAlways() {
        return prefs.getBoolean("is_notification_always", true);
    }

    public void setLockscreen(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("is_lockscreen", value);
        editor.commit();
    }

    public boolean isLockscreen() {
        return prefs.getBoolean("is_lockscreen", false);
    }

    public void setSettingsPrompt(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("is_settings_prompt", value);
        editor.commit();
    }

    public boolean isSettingsPrompt() {
        // As with the other getters, this default applies only until a setter has committed a
        // value for the key.
        return prefs.getBoolean("is_settings_prompt", true);
    }

}
