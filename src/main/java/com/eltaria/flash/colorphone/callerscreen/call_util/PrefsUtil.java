/*
 * Typed get and put wrappers over the default shared preferences of BaseApplicationCall's
 * application context; each call looks the preferences up again instead of keeping them.
 */
package com.eltaria.flash.colorphone.callerscreen.call_util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.eltaria.flash.colorphone.callerscreen.call_base.BaseApplicationCall;

/**
 * The app's default shared preferences. Usable from any thread once the application exists.
 */
public class PrefsUtil {
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(BaseApplicationCall.getAppContext());
    }

    public static String getString(String key) {
        return getString(key, null);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply() updates the in-memory values at once, so a following get sees the new value,
        // while the disk write happens in the background and reports no failure.
        prefs().edit().putString(key, value).apply();
    }

    /**
     * A missing key reads as false, so DeviceUtils.init treats a flag that was never written as a
     * first open.
     */
    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }
}
