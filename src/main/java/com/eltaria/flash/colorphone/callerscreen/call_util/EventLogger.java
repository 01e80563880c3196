/*
 * Sends analytics events to FirebaseAnalytics, each carrying a Bundle of parameters, and times
 * screens. onActivityResume stamps the shared resumeTime and onActivityPause reports the time
 * since that stamp, so the two must be called in pairs from the same screen's lifecycle.
 * updateSession only writes the current time through PrefsUtil and sends nothing.
 */
package com.eltaria.flash.colorphone.callerscreen.call_util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

/**
 * Analytics events, sent through FirebaseAnalytics.
 */
public class EventLogger {
    /**
     * Wall-clock time of the latest resume, one static value for all activities. A pause measures
     * from whichever activity resumed last, and a pause with no earlier resume measures from 0.
     */
    private static long resumeTime;

    /**
     * Sends the event with the map's entries as parameters; count is how many entries the caller
     * put in.
     */
    public static void logEvent(Context context, String name, Map<String, String> params, int count) {
        // count only sizes the bundle up front; every entry of params is added whatever count
        // says.
        Bundle bundle = new Bundle(count);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        FirebaseAnalytics.getInstance(context).logEvent(name, bundle);
    }

    public static void logEvent(Context context, String name, String value) {
        Bundle bundle = new Bundle(1);
        bundle.putString("value", value);
        FirebaseAnalytics.getInstance(context).logEvent(name, bundle);
    }

    public static void logItemEvent(Context context, String name, String itemName) {
        Bundle bundle = new Bundle(1);
        bundle.putString("item_name", itemName);
        FirebaseAnalytics.getInstance(context).logEvent(name, bundle);
    }

    public static void logSimpleEvent(Context context, String name) {
        FirebaseAnalytics.getInstance(context).logEvent(name, null);
    }

    public static void onActivityResume(Activity activity) {
        resumeTime = System.currentTimeMillis();
        Bundle bundle = new Bundle(1);
        bundle.putString("screen_name", activity.getClass().getSimpleName());
        FirebaseAnalytics.getInstance(activity).logEvent("screen_view", bundle);
    }

    /**
     * Logs how long the screen was shown, in seconds.
     */
    public static void onActivityPause(Activity activity) {
        Bundle bundle = new Bundle(2);
        bundle.putString("screen_name", activity.getClass().getSimpleName());
        // Integer division drops the fraction, so 2,999 ms reports 2 seconds.
        bundle.putLong("seconds", (System.currentTimeMillis() - resumeTime) / 1000);
        FirebaseAnalytics.getInstance(activity).logEvent("screen_time", bundle);
    }

    /**
     * Remembers when the app was last in use.
     */
    public static void updateSession(Context context) {
        PrefsUtil.putLong("last_session_time", System.currentTimeMillis());
    }
}
