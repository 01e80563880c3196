package com.eltaria.flash.colorphone.callerscreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.VideoView;

import com.eltaria.flash.colorphone.callerscreen.call_base.BaseApplicationCall;
import com.eltaria.flash.colorphone.callerscreen.call_bean.ThemesBeanCall;
import com.eltaria.flash.colorphone.callerscreen.call_functions.main.*;
import com.eltaria.flash.colorphone.callerscreen.call_util.AdsInitializer;
import com.eltaria.flash.colorphone.callerscreen.ui.ThemeGalleryActivityCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    static void idle(int s) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s)); }

    void mainProcess() throws Exception {
        Process p = new ProcessBuilder("bash", "-c", "exec -a " + RuntimeEnvironment.getApplication().getPackageName() + " cat").start();
        ShadowProcess.setPid((int) p.pid());
        ((BaseApplicationCall) RuntimeEnvironment.getApplication()).onCreate();
        Thread.sleep(1500);
        idle(2);
        p.destroy();
    }

    <T extends Activity> T run(Class<T> c, Intent i) {
        System.out.println("=== " + c.getSimpleName());
        ActivityController<T> a = Robolectric.buildActivity(c, i).setup();
        idle(3);
        return a.get();
    }

    @Test
    public void everything() throws Exception {
        mainProcess();
        System.out.println("applying " + BaseApplicationCall.getApplyingUriPath() + " button " + BaseApplicationCall.getButtonName());
        LaunchActivityCall l = run(LaunchActivityCall.class, null);
        VideoView v = l.findViewById(R.id.video_view);
        shadowOf(v).getOnCompletionListener().onCompletion(null);
        idle(2);
        Intent next = shadowOf(l).getNextStartedActivity();
        assertEquals(MainActivityCall.class.getName(), next.getComponent().getClassName());
        MainActivityCall m = run(MainActivityCall.class, next);
        m.onBackPressed(); idle(2);
        m.onBackPressed(); idle(2);
        run(SettingActivityCall.class, null);
        run(AdLoadActivity.class, null);
        run(ApplyResultActivity.class, null);
        run(InAppLaunchActivity.class, null);
        run(PermissionGuideActivityCall.class, null);
        Intent cb = new Intent().putExtra("phoneNum", "123").putExtra("isAcceptCall", true);
        run(CallBackActivityCall.class, cb);
        ArrayList<ThemesBeanCall> themes = new ArrayList<>(AdsInitializer.getInstance(m).getThemes());
        Bundle b = new Bundle();
        b.putParcelableArrayList("theme_beans_extra", themes);
        b.putInt("main_theme_show_index", 0);
        run(ThemeGalleryActivityCall.class, new Intent().putExtra("intent_bundle", b));
        Bundle pb = new Bundle();
        pb.putParcelable("theme", themes.get(1));
        run(ThemePreviewActivityCall.class, new Intent().putExtra("bunder", pb));
        run(com.eltaria.flash.colorphone.callerscreen.ad.AdCleanComponentTwo.class, null);
        Intent ph = new Intent("android.intent.action.PHONE_STATE").putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "555");
        RuntimeEnvironment.getApplication().sendBroadcast(ph); idle(1);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE)); idle(1);
        System.out.println("started " + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
