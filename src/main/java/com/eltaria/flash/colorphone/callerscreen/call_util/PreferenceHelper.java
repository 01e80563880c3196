/*
 * Stores and reads single string values in a private SharedPreferences file whose name the caller
 * passes on each call.
 */
package com.eltaria.flash.colorphone.callerscreen.call_util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    public static void putPreference( Context context, String preferenceKey, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preferenceKey, Context.MODE_PRIVATE).edit();
        editor.putString( key, value);
        // commit writes to disk synchronously before returning, so the caller waits for it; its
        // boolean result is not checked.
        editor.commit();
    }

    public static String getPreference( Context context, String preferenceKey, String key) {
        SharedPreferences prefs = context.getSharedPreferences( preferenceKey, Context.MODE_PRIVATE);
        // returns null when the key is absent
        return prefs.getString( key,null);
    }

}
