package com.eltaria.flash.colorphone.callerscreen.call_util;

import android.content.Context;
import android.provider.Settings;

import com.eltaria.flash.colorphone.callerscreen.rate.RateTracker;

/**
 * Device facts for analytics: whether this is the app's first start, the new/old-user event
 * suffix and the device id.
 */
public class DeviceUtils {
    /**
     * True for the whole first start of the app, from init on.
     */
    public static boolean isFirstOpen;

    public static void init(Context context) {
        isFirstOpen = !PrefsUtil.getBoolean("device_opened");
        PrefsUtil.putBoolean("device_opened", true);
    }

    /**
     * "_new" within a day of the first open, "_old" after that, as RateTracker splits users.
     */
    public static String getEventSuffix(Context context) {
        return RateTracker.getVersionSuffix();
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
