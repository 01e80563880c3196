/*
 * Keeps ad and update settings as strings in two preference stores, "sp_ad_config" and
 * "sp_update", through PreferenceHelper. The save methods write values in, and RemoteConfigManager
 * copies fetched values here through them. The getters parse the text back into ints and fall back
 * to a default when it is missing or not an integer. isAdEnabledByRate turns a stored percentage
 * into a fresh random yes or no on each call.
 */
package com.eltaria.flash.colorphone.callerscreen.firebase;

import android.content.Context;
import android.text.TextUtils;

import com.eltaria.flash.colorphone.callerscreen.call_util.PreferenceHelper;

import com.eltaria.flash.colorphone.callerscreen.call_util.PreferenceHelper;

import java.util.Random;

public class AdConfigManager {
    static AdConfigManager instance;

    /**
     * Created lazily on the first call. The object has no instance fields, so all state lives in
     * the preferences.
     */
    public static AdConfigManager getInstance(){
        if(instance==null){
            instance = new AdConfigManager();
        }

        return instance;
    }

    /**
     * Returns defaultValue for null, empty or non-integer text, for example "abc" or "2.5".
     */
    public int getAdConfigInt(Context context, String key, int defaultValue){
        String value = PreferenceHelper.getPreference(context,"sp_ad_config",key);
        if(value!=null&&value.length()>0){
            try {
                return Integer.valueOf(value);
            }catch (Exception e){
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * Skips silently when any argument is null. An empty string is still stored, unlike in
     * saveUpdateValue.
     */
    public void saveAdConfig(Context context, String key, String value){
        if(context!=null&&key!=null&&value!=null){
            PreferenceHelper.putPreference(context,"sp_ad_config",key,value);
        }
    }

    public boolean isAdEnabled(Context context, String key){
        // The default of 0 means a missing or unparsable key is always false.
        return isAdEnabledByRate(context,key,0);
    }

    public void saveAdConfigString(Context context, String key, String value){
        if(context!=null&&key!=null&&value!=null){
            PreferenceHelper.putPreference(context,"sp_ad_config",key,value);
        }
    }

    /**
     * Worked values: "30" enables the ad when nextInt(100) is 0..29, about 30% of calls. "100" or
     * "200" becomes 0 after %100 and is always true, and "130" acts as 30. "0" is always false. A
     * negative rate never exceeds nextInt, so it is also false.
     */
    public boolean isAdEnabledByRate(Context context, String key, int defaultValue){
        int rate = getAdConfigInt(context,key,defaultValue);
        if(rate==0){
            return false;
        }
        rate = rate%100;
        if(rate==0){
            return true;
        }
        int i = new Random().nextInt(100);
        if(i<rate){
            return true;
        }
        return false;
    }

    //newversion warm
    public int getNewVersionWarm(Context context) {
        String newVersionWarm = PreferenceHelper.getPreference(context, "sp_update", "new_version_warm");
        if (!TextUtils.isEmpty(newVersionWarm)) {
            try {
                return Integer.valueOf(newVersionWarm);
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    public String getUpdateInfo(Context context) {
        String updateInfoList = PreferenceHelper.getPreference(context, "sp_update", "key_update_info");
        if (!TextUtils.isEmpty(updateInfoList)) {
            return updateInfoList;
        }
        // With no saved update info, it falls back to a string from the app's resources.
        return context.getResources().getString(2131820823);
    }

    public void saveUpdateValue(Context context, String key, String value) {
        // Null or empty keys and values are ignored, so an empty value never overwrites a saved
        // one.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            PreferenceHelper.putPreference(context, "sp_update", key, value);
        }
    }

}
