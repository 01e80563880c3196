/*
 * Runs process-wide startup and holds shared caller-screen settings. onCreate stores the
 * application context, then does startup work only when the process name read from /proc matches
 * the package name. That work starts a keep service or registers the call receiver depending on
 * API level, starts a thread that loads saved settings, initializes ads, remote config and account
 * sync, and logs an analytics event. The video path, button name and video voice flag live in
 * static fields; the thread loads them and the public setters write them back to PrefsUtil.
 */
package com.eltaria.flash.colorphone.callerscreen.call_base;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.eltaria.flash.colorphone.callerscreen.call_receiver.PhoneStateReceiverCall;
import com.eltaria.flash.colorphone.callerscreen.call_service.account.CallSyncService;
import com.eltaria.flash.colorphone.callerscreen.call_service.keep.SuspensionServiceCall;
import com.eltaria.flash.colorphone.callerscreen.call_util.AdsInitializer;
import com.eltaria.flash.colorphone.callerscreen.call_util.ButtonStyleListHelper;
import com.eltaria.flash.colorphone.callerscreen.call_util.DeviceUtils;
import com.eltaria.flash.colorphone.callerscreen.call_util.FileUtils;
import com.eltaria.flash.colorphone.callerscreen.call_util.PrefsUtil;
import com.eltaria.flash.colorphone.callerscreen.call_util.ResourceUtilsCall;
import com.eltaria.flash.colorphone.callerscreen.call_util.ThemePaths;
import com.eltaria.flash.colorphone.callerscreen.firebase.RemoteConfigManager;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class BaseApplicationCall extends Application {
    /**
     * True only after onCreate has run in the process named after the package; other processes
     * leave it false.
     */
    public static boolean mainProcess;
    private static Context appContext;
    /**
     * Stays null until the background load assigns it, so a read made early in startup can see
     * null.
     */
    private static String applyingUriPath = null;
    private static String buttonName;
    private static boolean useVideoVoice;

    /**
     * Updates only the in-memory name and returns it; saveButtonName also persists the name.
     */
    static String setButtonName (String str) {
        buttonName = str;
        return str;
    }

    public static String getApplyingUriPath () {
        return applyingUriPath;
    }

    public static String getButtonName () {
        return buttonName;
    }

    public static Context getAppContext () {
        return appContext;
    }

    public static boolean isUseVideoVoice () {
        return useVideoVoice;
    }

    private BroadcastReceiver phoneReceiver;

    @Override
    protected void attachBaseContext (final Context base) {
        super.attachBaseContext (base);
        MultiDex.install (base);
    }

    /**
     * Runs on a new plain thread, so the preference reads and asset copying happen off the main
     * thread. An exception in the settings block is printed, and the ads and button style loads
     * still run after it.
     */
    private void loadSettingsInBackground () {
        new Thread (new Runnable () {
            @Override
            public void run () {
                try {
                    DeviceUtils.init (getApplicationContext ());
                    useVideoVoice = PrefsUtil.getBoolean ("use_video_voice");
                    applyingUriPath = PrefsUtil.getString ("applyingUriPath", FileUtils.getLocalPath (ThemePaths.video1Path));

                    // fall back to the default video when the saved one is gone
                    if (!new File (getCurrentUriPath ()).exists () && ! FileUtils.getLocalPath (ThemePaths.video1Path).equals (getCurrentUriPath ()) &&   !FileUtils.getLocalPath (ThemePaths.video2Path).equals (getCurrentUriPath ())) {
                        // The two bundled default paths are exempt from the existence check, so a
                        // missing saved file that is one of them is kept; any other missing path
                        // is replaced by video1Path, and that replacement is persisted.
                        setApplyingUriPath (ThemePaths.video1Path);
                    }

                    ResourceUtilsCall.copyFilesFromAssetsAndRename ("theme", ThemePaths.themeDirPath);
                    setButtonName (PrefsUtil.getString ("button_name", "Default"));
                } catch (Exception e) {
                    e.printStackTrace ();
                }

                AdsInitializer.getInstance (appContext).init ();

                // Both callbacks are empty, so this call only starts the load and nothing here
                // reacts to its result.
                ButtonStyleListHelper.getInstance (appContext).load (new ButtonStyleListHelper.StyleListener () {
                    @Override
                    public void onLoaded () {

                    }

                    @Override
                    public void onFailed (boolean isFirstCall) {

                    }
                });
            }
        }).start ();
    }

    public static String getProcessName () {
        try {
            File file = new File ("/proc/" + android.os.Process.myPid () + "/" + "cmdline");
            BufferedReader mBufferedReader = new BufferedReader (new FileReader (file));
            // cmdline pads the name with NUL characters, and trim removes them because it strips
            // every char at or below a space. An empty file makes readLine return null, and the
            // caught exception then yields null.
            String processName = mBufferedReader.readLine ().trim ();
            mBufferedReader.close ();
            return processName;
        } catch (Exception e) {
            e.printStackTrace ();
        }
        return null;
    }

    @Override
    public void onCreate () {
        super.onCreate ();
        appContext = this;
        if(!TextUtils.isEmpty (getProcessName ()) && getProcessName ().equals (getPackageName ())){
            mainProcess = true;

            // Below API 26 the service is started; from API 26 on, the phone state receiver is
            // registered at runtime instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                try {
                    startService (new Intent (this, SuspensionServiceCall.class));
                } catch (Exception e) {
                    e.printStackTrace ();
                }
            } else {
                //注册来电广播
                registerPhoneStateReceiver();
            }


            loadSettingsInBackground ();

            //初始化谷歌Ads
            MobileAds.initialize(this);

            RemoteConfigManager.getInstance(this).setup();

            //同步账号
            CallSyncService.init(this);

            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            firebaseAnalytics.logEvent("Inapp_all" + DeviceUtils.getEventSuffix(this), null);
        }
    }

    static String getCurrentUriPath () {
        return applyingUriPath;
    }

    /**
     * Null or empty input is ignored. Otherwise the path is converted with FileUtils.getLocalPath
     * and both saved under applyingUriPath and cached, so later reads get the converted form.
     */
    public static void setApplyingUriPath (final String Uri) {
        if (TextUtils.isEmpty (Uri)) {
            return;
        }
        String path = FileUtils.getLocalPath (Uri);
        PrefsUtil.putString ("applyingUriPath", path);
        applyingUriPath = path;
    }

    public static void saveButtonName (final String name) {
        buttonName = name;
        PrefsUtil.putString ("button_name", name);
    }


    /**
     * 注册来电广播
     */
    private void registerPhoneStateReceiver () {
        // Unregistering the previous receiver first keeps repeated calls from leaving two
        // receivers registered.
        if(phoneReceiver != null){
            unregisterReceiver (phoneReceiver);
        }
        phoneReceiver = new PhoneStateReceiverCall ();
        registerReceiver (phoneReceiver, PhoneStateReceiverCall.createIntentFilter ());

    }

    public static void setUseVideoVoice (final boolean b) {
        useVideoVoice = b;
        PrefsUtil.putBoolean ("use_video_voice", b);
    }
}
