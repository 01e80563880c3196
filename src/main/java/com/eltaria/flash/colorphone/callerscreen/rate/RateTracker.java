/*
 * Stores event and first-open times as string preferences, and from first_open works out whether
 * the user is recent. That choice gives the "_new" or "_old" suffix added to analytics event
 * names.
 */
package com.eltaria.flash.colorphone.callerscreen.rate;

import com.eltaria.flash.colorphone.callerscreen.call_base.BaseApplicationCall;

public class RateTracker {

    /**
     * Only the latest timestamp of each kind is kept, since each call overwrites the preference.
     */
    public static void logEvent(boolean isCallEvent) {
        long now = System.currentTimeMillis();
        if (isCallEvent){
            PrefsHelper.setPreference(BaseApplicationCall.getAppContext(), "callevent", "" + now);
            return;
        }
        PrefsHelper.setPreference(BaseApplicationCall.getAppContext(), "inappevent", "" + now);
    }

    public static boolean isRecentUser() {
        boolean isRecent = true;
        // A missing value, or one of at most one character, counts as recent, so a user is "_new"
        // until markFirstOpen has stored a time.
        String preference = PrefsHelper.getPreference(BaseApplicationCall.getAppContext(), "first_open");
        if (preference != null){
            if (preference.length() > 1){
                long time = Long.parseLong(preference);
                // 86400000 ms is 24 hours: with a first open at time T, a check at T plus 25 hours
                // returns false.
                if (System.currentTimeMillis() - time > 86400000){
                    isRecent = false;
                }
            }
        }
        return isRecent;
    }

    public static void markFirstOpen() {
        String preference = PrefsHelper.getPreference(BaseApplicationCall.getAppContext(), "first_open");
        // Writes only when no usable value exists, so the first recorded open time is never
        // replaced.
        if (preference == null || preference.length() <= 1){
            long now = System.currentTimeMillis();
            PrefsHelper.setPreference(BaseApplicationCall.getAppContext(), "first_open", "" + now);
        }
    }

    public static String getVersionSuffix() {
        return isRecentUser() ? "_new" : "_old";
    }

}
