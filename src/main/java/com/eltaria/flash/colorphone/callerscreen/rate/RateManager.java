/*
 * Decides whether the rating prompt may appear, using counters stored as strings in the
 * "RATE_DIALOG" preferences and limits read from Firebase Remote Config. It also acts on the
 * user's choice. shouldShowRate checks the in-app count, the share-page count, blocked SDK levels
 * and device models, lifetime and daily caps, and an interval. When all pass, it records the
 * showing by resetting the interval and raising both cap counters. recordInAppShow raises the
 * in-app count and resets the daily counter on the first call of a new day. The listener methods
 * set a permanent never-show flag, send a feedback email or open the store page.
 */
package com.eltaria.flash.colorphone.callerscreen.rate;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.eltaria.flash.colorphone.callerscreen.call_base.BaseApplicationCall;

import com.eltaria.flash.colorphone.callerscreen.call_util.PreferenceHelper;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Date;

public class RateManager implements RateActionListener {

    public RateManager(RatePresenter2 presenter) {
    }

    private static void resetRateIntervalTime(Context context) {

        // Storing "0" rather than clearing the value means the next check raises it to 1, so the
        // interval counts from the last showing.
        PreferenceHelper.putPreference(context, "RATE_DIALOG",
                "RATE_INTERVAL_TIME",
                "0");
    }

    /**
     * Read-modify-write: reads the stored value and writes it back plus one.
     */
    public static void incrementRateIntervalTime(Context context) {

        int time = getRateIntervalTime(context);

        PreferenceHelper.putPreference(context, "RATE_DIALOG",
                "RATE_INTERVAL_TIME",
                String.valueOf(time + 1));
    }

    /**
     * An unset value reads as -1, so the very first interval check raises it to 0 and passes.
     */
    public static int getRateIntervalTime(Context context) {

        String interval_time = PreferenceHelper.getPreference(context, "RATE_DIALOG",
                "RATE_INTERVAL_TIME");

        if (interval_time == null || interval_time.isEmpty()) {
            interval_time = "-1";
        }

        return Integer.parseInt(interval_time);
    }

    public static void incrementRateMaxTimes(Context context) {

        int rate_times = getRateMaxTimes(context);

        PreferenceHelper.putPreference(context, "RATE_DIALOG",
                "rate_max_times",
                String.valueOf(rate_times + 1));
    }

    public static int getRateMaxTimes(Context context) {

        String rate_times = PreferenceHelper.getPreference(context, "RATE_DIALOG",
                "rate_max_times");

        if (rate_times == null || rate_times.isEmpty()) {
            rate_times = "0";
        }
        return Integer.parseInt(rate_times);
    }

    public static void resetRateMaxTimesPerDay(Context context) {

        PreferenceHelper.putPreference(context, "RATE_DIALOG", "rate_max_times_pday", "0");
    }

    public static void incrementRateMaxTimesPerDay(Context context) {

        int rate_times_pday = getRateMaxTimesPerDay(context);

        PreferenceHelper.putPreference(context, "RATE_DIALOG", "rate_max_times_pday",
                String.valueOf(rate_times_pday + 1));
    }

    public static int getRateMaxTimesPerDay(Context context) {

        String rate_times_pday = PreferenceHelper.getPreference(context, "RATE_DIALOG",
                "rate_max_times_pday");

        if (rate_times_pday == null || rate_times_pday.isEmpty()) {
            rate_times_pday = "0";
        }
        return Integer.parseInt(rate_times_pday);
    }

    public static void incrementSharePageShowTime(Context context) {

        PreferenceHelper.putPreference(context, "RATE_DIALOG",
                "rate_sharepage_showtime",
                String.valueOf(getSharePageShowTime(context) + 1));
    }

    public static int getSharePageShowTime(Context context) {

        String time = PreferenceHelper.getPreference(context, "RATE_DIALOG",
                "rate_sharepage_showtime");
        if (time == null || time.isEmpty()) {
            time = "0";
        }
        return Integer.parseInt(time);
    }

    public static boolean isRateFeatureEnabled() {

        return true;
    }

    public static boolean isRateNewEnabled(Context context) {

        // Reads a remote percentage, default "100", and hands it to RandomChance with a bound of
        // 100. The like and five-star-toast switches below follow the same pattern.
        String show_rate_percent = getRemoteConfigOrDefault("rate_rate_new", "100");
        return RandomChance.isWithinChance(100, show_rate_percent);
    }

    public static boolean isRateLikeEnabled(Context context) {

        String show_like_percent = getRemoteConfigOrDefault("rate_like_show", "100");
        return RandomChance.isWithinChance(100, show_like_percent);
    }

    public static boolean isRateToast5StarEnabled(Context context) {

        String show_toast_percent = getRemoteConfigOrDefault("rate_toast_5star_show", "100");
        return RandomChance.isWithinChance(100, show_toast_percent);
    }

    public static void recordInAppShow(Context context) {

        // Counts every call, whatever the day. shouldShowRate compares this count with rate_time.
        int inAppCount = getInAppShowCount(context);
        PreferenceHelper.putPreference(context, "RATE_DIALOG", "INAPP",
                String.valueOf(inAppCount + 1));

        // 保证每天显示次数不超过次数
        String lastDate = PreferenceHelper.getPreference(context, "RATE_DIALOG",
                "INAPP_DATE");
        // With no stored date, only the date is saved. Otherwise a date from an earlier day resets
        // the daily counter before the current time is stored.
        if (lastDate == null || lastDate.isEmpty()) {
            PreferenceHelper.putPreference(context, "RATE_DIALOG",
                    "INAPP_DATE", String.valueOf(new Date().getTime()));
        } else {
            if (!DateUtils.isToday(Long.parseLong(lastDate))) {
                resetRateMaxTimesPerDay(context);
            }
            PreferenceHelper.putPreference(context, "RATE_DIALOG",
                    "INAPP_DATE", String.valueOf(new Date().getTime()));
        }
    }

    public static int getInAppShowCount(Context context) {

        String inAppCount = PreferenceHelper.getPreference(context, "RATE_DIALOG",
                "INAPP");
        if (inAppCount == null || inAppCount.isEmpty()) {
            inAppCount = "0";
        }
        return Integer.parseInt(inAppCount);
    }

    public static boolean shouldShowRate(Context context) {

        int rate_time;
        // An empty remote string means the key is unset. Like an unparsable value, it falls back
        // to 1.
        String rateTimeRemote = getRemoteConfigValue("rate_time");
        if (!rateTimeRemote.isEmpty()) {
            try {
                rate_time = Integer.parseInt(rateTimeRemote);
            } catch (Exception e) {
                rate_time = 1;
            }
        } else {
            rate_time = 1;
        }
        boolean shouldShow;
        // above 100 the value modulo 100 is a minimum in-app count, otherwise an exact one
        if (rate_time > 100) {
            // For example, 103 becomes 3 and allows showing once the in-app count is at least 3,
            // while a plain 3 allows it only when the count is exactly 3.
            rate_time = rate_time % 100;
            shouldShow = rate_time <= getInAppShowCount(context);
        } else {
            shouldShow = rate_time == getInAppShowCount(context);
        }
        if (!shouldShow) {
            Log.e(RateManager.class.getSimpleName(), "isShouldNotShowRate: rate_time " + rate_time);
            return false;
        }

        int rate_sharepage_showtime;
        // The share page must have been shown at least this many times, with a default of 2.
        String rateSharepageShowTimeRemote = getRemoteConfigValue("rate_sharepage_showtime");
        if (!rateSharepageShowTimeRemote.isEmpty()) {
            try {
                rate_sharepage_showtime = Integer.parseInt(rateSharepageShowTimeRemote);
            } catch (Exception e) {
                rate_sharepage_showtime = 2;
            }
        } else {
            rate_sharepage_showtime = 2;
        }
        if (getSharePageShowTime(context) < rate_sharepage_showtime) {
            Log.e(RateManager.class.getSimpleName(), "isShouldNotShowRate: "
                    + "rate_sharepage_showtime " + rate_sharepage_showtime);
            return false;
        }

        String rate_android_version = getRemoteConfigValue("rate_android_version");
        // A comma-separated list of SDK levels, such as "29,30", blocks those exact levels. An
        // empty value or "0" turns the check off.
        if (rate_android_version != null && !rate_android_version.isEmpty() && !rate_android_version.equals("0")) {
            String[] versions = rate_android_version.split(",");
            for (String version : versions) {
                if (String.valueOf(Build.VERSION.SDK_INT).equals(version)) {
                    Log.e(RateManager.class.getSimpleName(), "isShouldNotShowRate: "
                            + "rate_android_version " + version);
                    return false;
                }
            }
        }

        String rate_android_device = getRemoteConfigValue("rate_android_device");
        if (rate_android_device != null && !rate_android_device.isEmpty() && !rate_android_device.equals("0")) {
            String[] devices = rate_android_device.split(",");
            for (String device : devices) {
                // Models match by prefix, so an entry "AB" blocks a model named "AB12".
                if (String.valueOf(Build.MODEL).startsWith(device)) {
                    Log.e(RateManager.class.getSimpleName(), "isShouldNotShowRate: "
                            + "rate_android_device " + device);
                    return false;
                }
            }
        }

        Log.e(RateManager.class.getSimpleName(), "isShouldShowRate: " + Build.MODEL);

        // 最大显示次数
        int rate_max_times = -1;
        // -1, the default when the value is unset or unparsable, means no lifetime cap. Otherwise
        // the showings counted by incrementRateMaxTimes must stay below it.
        String rateMaxTimesRemote = getRemoteConfigValue("rate_max_times");
        if (!rateMaxTimesRemote.isEmpty()) {
            try {
                rate_max_times = Integer.parseInt(rateMaxTimesRemote);
            } catch (Exception e) {
                rate_max_times = -1;
            }
        }
        if (rate_max_times != -1 && getRateMaxTimes(context) >= rate_max_times) {
            Log.e(RateManager.class.getSimpleName(), "isShouldNotShowRate: rate_max_times "
                    + rate_max_times);
            return false;
        }

        // 每天的最大显示次数
        int rate_max_times_pday = 4;
        // The default is 4 per day, and a remote -1 removes the cap. recordInAppShow resets this
        // counter on a new day.
        String rateMaxTimesPDayRemote = getRemoteConfigValue("rate_max_times_pday");
        if (!rateMaxTimesPDayRemote.isEmpty()) {
            try {
                rate_max_times_pday = Integer.parseInt(rateMaxTimesPDayRemote);
            } catch (Exception e) {
                rate_max_times_pday = 4;
            }
        }
        if (rate_max_times_pday != -1 && getRateMaxTimesPerDay(context) >= rate_max_times_pday) {
            Log.e(RateManager.class.getSimpleName(), "isShouldNotShowRate: rate_max_times_pday "
                    + rate_max_times_pday);
            return false;
        }

        // 次数间隔
        int rate_again_time = 3;
        // A gap of 3 is kept when the remote value is unset or unparsable.
        String rateAgainTimeRemote = getRemoteConfigValue("rate_again_time");
        if (!rateAgainTimeRemote.isEmpty()) {
            try {
                rate_again_time = Integer.parseInt(rateAgainTimeRemote);
            } catch (Exception e) {
                rate_again_time = 3;
            }
        }
        // The interval counter grows on every check that reaches this step, even when the check
        // then fails. With the default of 3: after a showing it holds 0, the next checks make it 1
        // and 2 and fail, and the third makes it 3 and passes. Starting from an unset -1, the
        // first check makes it 0 and passes.
        incrementRateIntervalTime(context);
        if (!(getRateIntervalTime(context) == 0 || getRateIntervalTime(context) >= rate_again_time)) {
            Log.e(RateManager.class.getSimpleName(), "isShouldNotShowRate: rate_again_time " + rate_again_time);
            return false;
        }

        // Only a passing check records the showing: the interval restarts, and the lifetime and
        // daily counters each grow by one.
        resetRateIntervalTime(context);
        incrementRateMaxTimes(context);
        incrementRateMaxTimesPerDay(context);
        return true;
    }

    public static boolean isRateDialogAllowed(Context context) {

        String isDialogNeverShow = PreferenceHelper.getPreference(context, "RATE_DIALOG",
                "IS_NEVER_SHOW_RATE_DIALOG");
        // Only the exact string "true" blocks. An unset value or any other value allows the
        // dialog.
        return !"true".equals(isDialogNeverShow);
    }

    public static void setNeverShowRateDialog(Context context) {

        PreferenceHelper.putPreference(context, "RATE_DIALOG",
                "IS_NEVER_SHOW_RATE_DIALOG", "true");
    }

    @Override
    public void onNegative() {

        // Sets the permanent never-show flag that isRateDialogAllowed checks.
        setNeverShowRateDialog(BaseApplicationCall.getAppContext());
    }

    @Override
    public void onFeedback(String content) {

        String[] to = new String[]{"support@app.example"};
        String subject = "Color Phone feedback";
        IntentLauncher.sendEmail(BaseApplicationCall.getAppContext(), to, subject, content);
    }

    @Override
    public void onPositive() {

        // Opens the store page for this app's own package. The empty market package leaves the
        // store choice to the system.
        IntentLauncher.openAppStore(BaseApplicationCall.getAppContext(),
                BaseApplicationCall.getAppContext().getPackageName(), "");
    }

    public static String getRemoteConfigValue(String config) {

        // Callers treat an empty result as unset.
        return FirebaseRemoteConfig.getInstance().getString(config);
    }

    public static String getRemoteConfigOrDefault(String config, String defaultValue) {

        String configuration = getRemoteConfigValue(config);
        // Falls back to the default when the remote value is null or empty.
        return !TextUtils.isEmpty(configuration) ? configuration : defaultValue;
    }

}
