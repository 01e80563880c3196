/*
 * Reads and writes string values in the private SharedPreferences file "config". A missing key
 * yields null, or the given default.
 */
package com.eltaria.flash.colorphone.callerscreen.rate;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    public static String getPreference(Context context, String key) {
        return getPreferenceOrDefault(context, key, null);
    }

    public static boolean setPreference(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }

    public static String getPreferenceOrDefault(Context context, String key, String def) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE).getString(key, def);
    }
}
