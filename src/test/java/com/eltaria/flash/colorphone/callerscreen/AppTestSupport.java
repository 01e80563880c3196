/*
 * Base for the Robolectric tests. Before each test it clears the static instance field of several
 * singletons by reflection, so no state carries across tests. startMainProcess runs the
 * application's onCreate with a process name equal to the package name and blocks until the theme
 * data load reports success or error. The remaining helpers run the main looper, grant call
 * permissions, enable notification access, find the phone receiver and build theme-server JSON.
 */
package com.eltaria.flash.colorphone.callerscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.eltaria.flash.colorphone.callerscreen.ad.InterstitialAdManager;
import com.eltaria.flash.colorphone.callerscreen.call_base.BaseApplicationCall;
import com.eltaria.flash.colorphone.callerscreen.call_receiver.PhoneStateReceiverCall;
import com.eltaria.flash.colorphone.callerscreen.call_util.AdsInitializer;
import com.eltaria.flash.colorphone.callerscreen.call_util.AudioFocusHelper;
import com.eltaria.flash.colorphone.callerscreen.call_util.ButtonStyleListHelper;
import com.eltaria.flash.colorphone.callerscreen.call_util.PrefsUtil;
import com.eltaria.flash.colorphone.callerscreen.firebase.RemoteConfigManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base of the tests: a fresh app state for each test, and the app's main-process start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    protected Application app;

    @Before
    public void resetSingletons() throws Exception {
        app = RuntimeEnvironment.getApplication();
        for (Class<?> c : new Class<?>[]{AdsInitializer.class, ButtonStyleListHelper.class, InterstitialAdManager.class,
                RemoteConfigManager.class, FirebaseRemoteConfig.class, AudioFocusHelper.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            // Passing null as the object is allowed because the field is static.
            f.set(null, null);
        }
    }

    /**
     * Runs the application's start as in its main process, whose name is the package name: a
     * process of that name stands in for this one, then the end of its theme load is awaited.
     */
    @SuppressWarnings("unchecked")
    protected void startMainProcess() throws Exception {
        // exec -a gives cat the package name as its process name. cat then blocks reading its open
        // stdin pipe, which keeps the process alive until destroy; this needs bash on the test
        // machine.
        Process named = new ProcessBuilder("bash", "-c", "exec -a " + app.getPackageName() + " cat").start();
        try {
            // Robolectric now reports the child's pid for this process; the wait confirms
            // getProcessName sees the package name before onCreate runs.
            ShadowProcess.setPid((int) named.pid());
            waitFor(() -> app.getPackageName().equals(BaseApplicationCall.getProcessName()));
            AtomicBoolean loadEnded = new AtomicBoolean();
            // The callback goes straight into AdsInitializer's private callbacks list before
            // onCreate, so the end of a load started during onCreate is not missed.
            Field callbacks = AdsInitializer.class.getDeclaredField("callbacks");
            callbacks.setAccessible(true);
            ((List<AdsInitializer.ThemeDataCallback>) callbacks.get(AdsInitializer.getInstance(app))).add(new AdsInitializer.ThemeDataCallback() {
                @Override
                public void onSuccess() {
                    // Either outcome, a timeout included, ends the wait; the tests check the
                    // results afterwards.
                    loadEnded.set(true);
                }

                @Override
                public void onError(boolean isTimeOut) {
                    loadEnded.set(true);
                }
            });
            ((BaseApplicationCall) app).onCreate();
            waitFor(loadEnded::get);
        } finally {
            // Kills the cat process even when a wait times out or onCreate throws.
            named.destroy();
        }
    }

    protected static void idle(long millis) {
        // Runs the main-looper tasks that fall due within that much fake time, advancing the
        // looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (background work included), 10 s at most. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // An already true condition returns without sleeping. Otherwise each round sleeps 20 ms of
        // real time for background threads, then runs whatever they posted to the main looper.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected void enableNotificationAccess() {
        // The value is the component name of the app's notification listener, written as
        // package/.relative class.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/.call_service.keep.MyNotificationListenerServiceCall");
    }

    protected void grantCallPermissions() {
        shadowOf(app).grantPermissions("android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE",
                "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.ANSWER_PHONE_CALLS");
    }

    protected boolean phoneReceiverRegistered() {
        // Only the type of each dynamically registered receiver is checked, not its intent filter.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof PhoneStateReceiverCall) {
                return true;
            }
        }
        return false;
    }

    protected void serveThemesFrom(String url) {
        PrefsUtil.putString("theme_list_url", url);
    }

    /** A theme entry as the theme server sends it. */
    protected static String themeJson(String name, String videoUrl, int isOutside) {
        // isOutside becomes the material's is_outside value, and the small image URL is the video
        // URL plus .png.
        return "{\"is_hot\":1,\"is_voice\":0,\"material\":{\"item_name\":\"" + name + "\",\"video_url\":\"" + videoUrl
                + "\",\"small_image_url\":\"" + videoUrl + ".png\",\"is_outside\":" + isOutside + ",\"desc\":\"" + name + " desc\"}}";
    }

    /** Two categories: "Hot" with Neon (a diversion theme) and Rain, "Love" with Heart (a diversion theme). */
    protected static String themeListJson(String base) {
        return "{\"status\":1,\"data\":[{\"name\":\"Hot\",\"conf\":[" + themeJson("Neon", base + "neon.mp4", 1) + ","
                + themeJson("Rain", base + "rain.mp4", 0) + "]},{\"name\":\"Love\",\"conf\":[" + themeJson("Heart", base + "heart.mp4", 1) + "]}]}";
    }
}
