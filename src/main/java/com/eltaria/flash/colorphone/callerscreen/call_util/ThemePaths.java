/*
 * Derives fixed locations under the app's files directory for theme videos, backgrounds and button
 * images, plus android.resource URIs for built-in items. The fields are computed when the class is
 * first used, so BaseApplicationCall must already have its context by then.
 */
package com.eltaria.flash.colorphone.callerscreen.call_util;

import android.text.TextUtils;

import com.eltaria.flash.colorphone.callerscreen.call_base.BaseApplicationCall;

public class ThemePaths {
    public static final String filesDirPath = BaseApplicationCall.getAppContext().getFilesDir().getAbsolutePath();
    public static final String themeDirPath = filesDirPath + "/theme";
    public static final String video1Path = themeDirPath + "/video_001.mp4";
    public static final String video2Path = themeDirPath + "/video_002.mp4";
    public static final String bg1Path = themeDirPath + "/bg_001";
    public static final String bg2Path = themeDirPath + "/bg_002";
    public static final String bg1ItemPath = themeDirPath + "/bg_001_item";
    public static final String bg2ItemPath = themeDirPath + "/bg_002_item";
    public static final String defaultVideoUri="android.resource://" + BaseApplicationCall.getAppContext().getPackageName() + "/2131755008";
    public static final String buttonDirPath=filesDirPath+"/button";

    /**
     * Example: "Neon" gives filesDir/button/Neon.left; null, empty or "Default" gives a resource
     * URI instead.
     */
    public static String getLeftButtonPath(String namePath) {
        String des = "";
        if (!TextUtils.isEmpty(namePath) && !"Default" .equals(namePath)) {
            des = buttonDirPath + "/" + namePath + ".left";
        } else {
            return "android.resource://" + BaseApplicationCall.getAppContext().getPackageName() + "/2131231053";
        }
        return des;
    }

    /**
     * Same rule as the left path, with the ".right" suffix and a different built-in resource.
     */
    public static String getRightButtonPath(String namePath) {
        String des = "";
        if (!TextUtils.isEmpty(namePath) && !"Default" .equals(namePath)) {
            des = buttonDirPath + "/" + namePath + ".right";
        } else {
            return "android.resource://" + BaseApplicationCall.getAppContext().getPackageName() + "/2131230811";
        }
        return des;
    }
}
