/*
 * Pulls values from Firebase Remote Config and copies a fixed list of keys into local preferences
 * through AdConfigManager. The rest of the app can then read them from preferences, even offline.
 * getInstance(context) creates the shared object and keeps that context. setup() must run before
 * fetchConfig(), because fetchConfig uses remoteConfig and only setup assigns it. When the fetch
 * task completes, applyRemoteConfig copies each non-empty value, most into "sp_ad_config" and
 * new_version_warm into "sp_update".
 */
package com.eltaria.flash.colorphone.callerscreen.firebase;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class RemoteConfigManager {
    /**
     * The single shared instance returned by getInstance.
     */
    static RemoteConfigManager instance;

    /**
     * The context passed to the first getInstance call. It is used as the target for every
     * preference write.
     */
    Context context;
    /**
     * Null until setup() runs.
     */
    private FirebaseRemoteConfig remoteConfig;

    /**
     * Leaves context null. For an object built this way, the ad-config saves are all skipped,
     * because saveAdConfig and saveAdConfigString require a non-null context.
     */
    public RemoteConfigManager(){
    }

    /**
     * Double-checked creation on first use. The context given to any later call is ignored,
     * because the existing instance is returned as is.
     */
    public static RemoteConfigManager getInstance(Context context){
        if(instance==null){
            synchronized (RemoteConfigManager.class){
                if(instance==null){
                    instance = new RemoteConfigManager(context);
                }
            }
        }

        return instance;
    }


    private void setupRemoteConfig(){
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();
        // 7200 seconds is two hours. A fetch within two hours of the last successful one is served
        // from cached values instead of the server.
        configSettings.setMinimumFetchIntervalInSeconds(7200L);
        FirebaseRemoteConfigSettings configure = configSettings.build();
        // The returned Task is not awaited here.
        remoteConfig.setConfigSettingsAsync(configure);
    }

    /**
     * Public entry point that must be called before fetchConfig.
     */
    public void setup(){
        setupRemoteConfig();
    }

    public RemoteConfigManager(Context context){
        this.context = context;
    }

    /**
     * If setup() has not run, remoteConfig is null. The resulting NullPointerException is caught
     * below and only printed, so no values are copied.
     */
    public void fetchConfig(){
        try {
            // Copy the fetched values into local preferences once the task completes
            remoteConfig.fetchAndActivate().addOnCompleteListener(task -> {
                // Runs whether the fetch succeeded or failed. On failure, getString reads the
                // currently active or default values. Keys with no value come back as an empty
                // string and are skipped, so earlier saved preferences stay.
                applyRemoteConfig();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each block reads one key and saves it under the same name only when the value is non-empty.
     * An absent key never overwrites or removes a saved preference. Values are stored as raw
     * strings and are never checked here.
     */
    private void applyRemoteConfig(){
        String is_show_loading = remoteConfig.getString("is_show_loading");
        if (is_show_loading != null&&!is_show_loading.isEmpty()) {
            AdConfigManager.getInstance().saveAdConfigString(context,"is_show_loading",is_show_loading);
        }

        // Stored unparsed. If it is later read with getAdConfigInt, text such as "5s" or "2.5"
        // yields the caller's default instead.
        String timeout_seconds = remoteConfig.getString("timeout_seconds");
        if (timeout_seconds != null&&!timeout_seconds.isEmpty()) {
            AdConfigManager.getInstance().saveAdConfigString(context,"timeout_seconds",timeout_seconds);
        }

        // A value such as "50" read through isAdEnabledByRate would give roughly a 50% chance per
        // call. Any text is copied without range checks.
        String l_to_b_rate = remoteConfig.getString("l_to_b_rate");
        if (l_to_b_rate != null&&!l_to_b_rate.isEmpty()) {
            AdConfigManager.getInstance().saveAdConfigString(context,"l_to_b_rate",l_to_b_rate);
        }

        String t_to_b_rate = remoteConfig.getString("t_to_b_rate");
        if (t_to_b_rate != null&&!t_to_b_rate.isEmpty()) {
            AdConfigManager.getInstance().saveAdConfigString(context,"t_to_b_rate",t_to_b_rate);
        }

        // The mask_time keys that follow are copied one by one with the same check.
        String b_interstitial_mask_time = remoteConfig.getString("b_interstitial_mask_time");
        if (b_interstitial_mask_time != null&&!b_interstitial_mask_time.isEmpty()) {
            AdConfigManager.getInstance().saveAdConfigString(context,"b_interstitial_mask_time",b_interstitial_mask_time);
        }

        // The key text is used unchanged on both the Remote Config side and the preference side,
        // so any reader must use this exact spelling.
        String trigger_interstitl_mask_time = remoteConfig.getString("trigger_interstitl_mask_time");
        if (trigger_interstitl_mask_time != null&&!trigger_interstitl_mask_time.isEmpty()) {
            AdConfigManager.getInstance().saveAdConfigString(context,"trigger_interstitl_mask_time",trigger_interstitl_mask_time);
        }

        String d_interstitial_mask_time = remoteConfig.getString("d_interstitial_mask_time");
        if (d_interstitial_mask_time != null&&!d_interstitial_mask_time.isEmpty()) {
            AdConfigManager.getInstance().saveAdConfigString(context,"d_interstitial_mask_time",d_interstitial_mask_time);
        }

        String in_interstitial_mask_time = remoteConfig.getString("in_interstitial_mask_time");
        if (in_interstitial_mask_time != null&&!in_interstitial_mask_time.isEmpty()) {
            AdConfigManager.getInstance().saveAdConfigString(context,"in_interstitial_mask_time",in_interstitial_mask_time);
        }
        // Same pattern. Adding a new key needs a block like this, and no list drives the copying.
        String cl_interstitial_mask_time = remoteConfig.getString("cl_interstitial_mask_time");
        if (cl_interstitial_mask_time != null&&!cl_interstitial_mask_time.isEmpty()) {
            AdConfigManager.getInstance().saveAdConfigString(context,"cl_interstitial_mask_time",cl_interstitial_mask_time);
        }

        String l_interstitial_mask_time = remoteConfig.getString("l_interstitial_mask_time");
        if (l_interstitial_mask_time != null&&!l_interstitial_mask_time.isEmpty()) {
            AdConfigManager.getInstance().saveAdConfigString(context,"l_interstitial_mask_time",l_interstitial_mask_time);
        }

        String mask_first_click_close = remoteConfig.getString("mask_first_click_close");
        if (mask_first_click_close != null&&!mask_first_click_close.isEmpty()) {
            AdConfigManager.getInstance().saveAdConfigString(context,"mask_first_click_close",mask_first_click_close);
        }

        String outcall_result_show = remoteConfig.getString("outcall_result_show");
        if (outcall_result_show != null&&!outcall_result_show.isEmpty()) {
            AdConfigManager.getInstance().saveAdConfigString(context,"outcall_result_show",outcall_result_show);
        }

        String incall_result_show = remoteConfig.getString("incall_result_show");
        if (incall_result_show != null&&!incall_result_show.isEmpty()) {
            AdConfigManager.getInstance().saveAdConfigString(context,"incall_result_show",incall_result_show);
        }

        // The *_inter2 keys are copied the same way, each independently of the others.
        String launch_inter2 = remoteConfig.getString("launch_inter2");
        if (launch_inter2 != null&&!launch_inter2.isEmpty()) {
            AdConfigManager.getInstance().saveAdConfigString(context,"launch_inter2",launch_inter2);
        }

        String back_inter2 = remoteConfig.getString("back_inter2");
        if (back_inter2 != null&&!back_inter2.isEmpty()) {
            AdConfigManager.getInstance().saveAdConfigString(context,"back_inter2",back_inter2);
        }

        String download_inter2 = remoteConfig.getString("download_inter2");
        if (download_inter2 != null&&!download_inter2.isEmpty()) {
            AdConfigManager.getInstance().saveAdConfigString(context,"download_inter2",download_inter2);
        }

        // TextUtils.isEmpty is true for null or "", so it matches the explicit null-and-empty test
        // used in the other blocks.
        String is_recommend_app = remoteConfig.getString("is_recommend_app");
        if (!TextUtils.isEmpty(is_recommend_app)) {
            AdConfigManager.getInstance().saveAdConfigString(context, "is_recommend_app",is_recommend_app);
        }

        String rate_rate = remoteConfig.getString("rate_rate");
        if(!TextUtils.isEmpty(rate_rate)){
            AdConfigManager.getInstance().saveAdConfigString(context, "rate_rate",rate_rate);
        }

        String rate_user = remoteConfig.getString("rate_user");
        if(!TextUtils.isEmpty(rate_user)){
            AdConfigManager.getInstance().saveAdConfigString(context, "rate_user",rate_user);
        }

        String rate_again_times = remoteConfig.getString("rate_again_times");
        if(!TextUtils.isEmpty(rate_again_times)){
            AdConfigManager.getInstance().saveAdConfigString(context, "rate_again_times",rate_again_times);
        }

        String button_theme_ad_use = remoteConfig.getString("button_theme_ad_use");
        if (button_theme_ad_use != null&&!button_theme_ad_use.isEmpty()) {
            AdConfigManager.getInstance().saveAdConfigString(context,"button_theme_ad_use",button_theme_ad_use);
        }

        // Despite holding an identifier, this value goes into the same "sp_ad_config" store as the
        // flags.
        String button_theme_fbid = remoteConfig.getString("button_theme_fbid");
        if (button_theme_fbid != null&&!button_theme_fbid.isEmpty()) {
            AdConfigManager.getInstance().saveAdConfigString(context,"button_theme_fbid",button_theme_fbid);
        }

        String callbutton_theme_ad_interval = remoteConfig.getString("callbutton_theme_ad_interval");
        if (callbutton_theme_ad_interval != null&&!callbutton_theme_ad_interval.isEmpty()) {
            AdConfigManager.getInstance().saveAdConfigString(context,"callbutton_theme_ad_interval",callbutton_theme_ad_interval);
        }

        String callbutton_theme_ad_start_index = remoteConfig.getString("callbutton_theme_ad_start_index");
        if (callbutton_theme_ad_start_index != null&&!callbutton_theme_ad_start_index.isEmpty()) {
            AdConfigManager.getInstance().saveAdConfigString(context,"callbutton_theme_ad_start_index",callbutton_theme_ad_start_index);
        }

        String launch_ad_show = remoteConfig.getString("launch_ad_show");
        if (launch_ad_show != null&&!launch_ad_show.isEmpty()) {
            AdConfigManager.getInstance().saveAdConfigString(context,"launch_ad_show",launch_ad_show);
        }

        String exit_ad_show = remoteConfig.getString("exit_ad_show");
        if (exit_ad_show != null&&!exit_ad_show.isEmpty()) {
            AdConfigManager.getInstance().saveAdConfigString(context,"exit_ad_show",exit_ad_show);
        }

        // Like trigger_interstitl_mask_time, this key string must be matched exactly by whatever
        // reads it.
        String detial_ad_show = remoteConfig.getString("detial_ad_show");
        if (detial_ad_show != null&&!detial_ad_show.isEmpty()) {
            AdConfigManager.getInstance().saveAdConfigString(context,"detial_ad_show",detial_ad_show);
        }

        String trigger_ad_show = remoteConfig.getString("trigger_ad_show");
        if (trigger_ad_show != null&&!trigger_ad_show.isEmpty()) {
            AdConfigManager.getInstance().saveAdConfigString(context,"trigger_ad_show",trigger_ad_show);
        }

        String download_ad_show = remoteConfig.getString("download_ad_show");
        if (download_ad_show != null&&!download_ad_show.isEmpty()) {
            AdConfigManager.getInstance().saveAdConfigString(context,"download_ad_show",download_ad_show);
        }

        String trigger_use_unity_admob = remoteConfig.getString("trigger_use_unity_admob");
        if (trigger_use_unity_admob != null&&!trigger_use_unity_admob.isEmpty()) {
            AdConfigManager.getInstance().saveAdConfigString(context,"trigger_use_unity_admob",trigger_use_unity_admob);
        }

        String detial_native_ad_show = remoteConfig.getString("detial_native_ad_show");
        if (detial_native_ad_show != null&&!detial_native_ad_show.isEmpty()) {
            AdConfigManager.getInstance().saveAdConfigString(context,"detial_native_ad_show",detial_native_ad_show);
        }

        String setting_ad_show = remoteConfig.getString("setting_ad_show");
        if (setting_ad_show != null&&!setting_ad_show.isEmpty()) {
            AdConfigManager.getInstance().saveAdConfigString(context,"setting_ad_show",setting_ad_show);
        }

        String back_ad_show = remoteConfig.getString("back_ad_show");
        if (back_ad_show != null&&!back_ad_show.isEmpty()) {
            AdConfigManager.getInstance().saveAdConfigString(context,"back_ad_show",back_ad_show);
        }

        // If parsed with getAdConfigInt, an empty Remote Config value never reaches here, so the
        // stored previous count is kept.
        String click_ad_times = remoteConfig.getString("click_ad_times");
        if (click_ad_times != null&&!click_ad_times.isEmpty()) {
            AdConfigManager.getInstance().saveAdConfigString(context,"click_ad_times",click_ad_times);
        }

        String detail_fb_native_show = remoteConfig.getString("detail_fb_native_show");
        if(!TextUtils.isEmpty(detail_fb_native_show)){
            AdConfigManager.getInstance().saveAdConfigString(context, "detail_fb_native_show",detail_fb_native_show);
        }

        String apply_ad_show = remoteConfig.getString("apply_ad_show");
        if(!TextUtils.isEmpty(apply_ad_show)){
            AdConfigManager.getInstance().saveAdConfigString(context,"apply_ad_show",apply_ad_show);
        }

        // Copied as text. Any unit conversion is left to the reader of this preference.
        String detail_ad_sleep_hours = remoteConfig.getString("detail_ad_sleep_hours");
        if(!TextUtils.isEmpty(detail_ad_sleep_hours)){
            AdConfigManager.getInstance().saveAdConfigString(context, "detail_ad_sleep_hours",detail_ad_sleep_hours);
        }

        // Unlike every other key, this one goes to the "sp_update" store through saveUpdateValue,
        // where getNewVersionWarm reads it back as an int, or 0 if it is not an integer.
        String new_version_warm = remoteConfig.getString("new_version_warm");
        if (!TextUtils.isEmpty(new_version_warm)) {
            AdConfigManager.getInstance().saveUpdateValue(context, "new_version_warm", new_version_warm);
        }
        // saveAdConfig writes to the same "sp_ad_config" store with the same null checks as
        // saveAdConfigString, so both calls behave alike.
        String back_admob_id_olduser = remoteConfig.getString("back_admob_id_olduser");
        if (back_admob_id_olduser != null&&!back_admob_id_olduser.isEmpty()) {
            AdConfigManager.getInstance().saveAdConfig(context,"back_admob_id_olduser",back_admob_id_olduser);
        }

        String back_admob_id_newuser = remoteConfig.getString("back_admob_id_newuser");
        if (back_admob_id_newuser != null&&!back_admob_id_newuser.isEmpty()) {
            AdConfigManager.getInstance().saveAdConfig(context,"back_admob_id_newuser",back_admob_id_newuser);
        }

        String click_admob_id_newuser = remoteConfig.getString("click_admob_id_newuser");
        if (click_admob_id_newuser != null&&!click_admob_id_newuser.isEmpty()) {
            AdConfigManager.getInstance().saveAdConfig(context,"click_admob_id_newuser",click_admob_id_newuser);
        }

        String click_admob_id_olduser = remoteConfig.getString("click_admob_id_olduser");
        if (click_admob_id_olduser != null&&!click_admob_id_olduser.isEmpty()) {
            AdConfigManager.getInstance().saveAdConfig(context,"click_admob_id_olduser",click_admob_id_olduser);
        }

        // Native ad identifiers are stored alongside the old/new user identifiers above, all under
        // their Remote Config key names.
        String detail_admob_native_id = remoteConfig.getString("detail_admob_native_id");
        if (detail_admob_native_id != null&&!detail_admob_native_id.isEmpty()) {
            AdConfigManager.getInstance().saveAdConfig(context,"detail_admob_native_id",detail_admob_native_id);
        }

        // Last key copied. Each key is written by its own call one after another, so the order of
        // these blocks does not affect the stored result.
        String setting_admob_native_id = remoteConfig.getString("setting_admob_native_id");
        if (setting_admob_native_id != null&&!setting_admob_native_id.isEmpty()) {
            AdConfigManager.getInstance().saveAdConfig(context,"setting_admob_native_id",setting_admob_native_id);
        }
    }
}
