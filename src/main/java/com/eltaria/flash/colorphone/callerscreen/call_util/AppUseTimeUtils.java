/*
 * Reads the stored use-time integer from the "APP_USE_TIME" preferences under "USE_TIME",
 * returning 0 when nothing has been stored; nothing here writes it.
 */
package com.eltaria.flash.colorphone.callerscreen.call_util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppUseTimeUtils {

    public static int getUseTime(Context context) {
        return getIntPref(context, "APP_USE_TIME", "USE_TIME", 0);
    }
    private static int getIntPref(Context context, String nameXml, String key, int defValue){
        int value = defValue;
        SharedPreferences settings = getPrefs(context, nameXml);
        // When the preferences object is null, the default passed in is returned unchanged.
        if (settings != null) {
            value = settings.getInt(key, defValue);
        }

        return value;
    }
    private static SharedPreferences getPrefs(Context context, String nameXml){
        SharedPreferences pref = null;
        pref = context.getSharedPreferences(nameXml, Context.MODE_PRIVATE);
        return pref;
    }
}
