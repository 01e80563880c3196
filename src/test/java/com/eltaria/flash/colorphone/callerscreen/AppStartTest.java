/*
 * Robolectric tests of start-up and the main screens: the main-process start leaving theme files,
 * default settings, the phone receiver and a synced account in place; the splash video handing
 * over to the main screen; the main screen's tabs and deep links with themes served from a
 * MockWebServer; and the back-button flow through prompt, permission request and clean screen.
 * Each test begins from the state AppTestSupport resets.
 */
package com.eltaria.flash.colorphone.callerscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.eltaria.flash.colorphone.callerscreen.ad.AdCleanComponentTwo;
import com.eltaria.flash.colorphone.callerscreen.call_base.BaseApplicationCall;
import com.eltaria.flash.colorphone.callerscreen.call_functions.main.ApplyResultActivity;
import com.eltaria.flash.colorphone.callerscreen.call_functions.main.LaunchActivityCall;
import com.eltaria.flash.colorphone.callerscreen.call_functions.main.MainActivityCall;
import com.eltaria.flash.colorphone.callerscreen.call_service.account.CallSyncService;
import com.eltaria.flash.colorphone.callerscreen.call_util.ThemePaths;
import com.eltaria.flash.colorphone.callerscreen.ui.ThemeGalleryActivityCall;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

public class AppStartTest extends AppTestSupport {
    @Test
    public void mainProcessStartCopiesThemesRestoresSettingsAndListensForCalls() throws Exception {
        // The system learns the authenticator from the manifest; Robolectric is told here.
        shadowOf(AccountManager.get(app)).addAuthenticator(CallSyncService.ACCOUNT_TYPE);
        startMainProcess();
        // Both videos and both backgrounds, each background with its _item variant, must exist
        // under the theme folder and be non-empty.
        for (String name : new String[]{"video_001.mp4", "video_002.mp4", "bg_001", "bg_002", "bg_001_item", "bg_002_item"}) {
            assertTrue(name, new File(ThemePaths.themeDirPath, name).length() > 0);
        }
        // With nothing saved before, the button style name reads "Default" and the applying video
        // is the first bundled one.
        assertEquals("Default", BaseApplicationCall.getButtonName());
        assertEquals(ThemePaths.video1Path, BaseApplicationCall.getApplyingUriPath());
        assertTrue(phoneReceiverRegistered());
        // Exactly one account of the sync type must exist, set to sync automatically for
        // CallSyncService's authority.
        android.accounts.Account[] accounts = AccountManager.get(app).getAccountsByType(CallSyncService.ACCOUNT_TYPE);
        assertEquals(1, accounts.length);
        assertTrue(android.content.ContentResolver.getSyncAutomatically(accounts[0], CallSyncService.AUTHORITY));
    }

    @Test
    public void splashHandsOverToMainScreenWhenItsVideoEnds() {
        LaunchActivityCall splash = Robolectric.buildActivity(LaunchActivityCall.class).setup().get();
        VideoView video = splash.findViewById(R.id.video_view);
        assertEquals(ThemePaths.defaultVideoUri, shadowOf(video).getVideoURIString());
        // Ends the video by hand, then runs 1.5 s of main-looper time so any delayed step of the
        // hand-over takes place.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        idle(1500);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivityCall.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainScreenHasTwoTabsAndFollowsItsDeepLinks() throws Exception {
        MockWebServer server = new MockWebServer();
        // The server answers one request with the two-category list; serveThemesFrom stores its
        // URL under theme_list_url before the start.
        server.enqueue(new MockResponse().setBody(themeListJson("http://localhost/")));
        server.start();
        serveThemesFrom(server.url("/themes").toString());
        startMainProcess();

        // The jump action naming Heart should make the main screen open the gallery straight at
        // Heart's entry.
        Intent jump = new Intent(app, MainActivityCall.class).putExtra("new_intent_action", "jump_diversion_position")
                .putExtra("position_diversion_jump_name", "Heart");
        ActivityController<MainActivityCall> controller = Robolectric.buildActivity(MainActivityCall.class, jump).setup();
        MainActivityCall main = controller.get();
        assertEquals(2, ((TabLayout) main.findViewById(R.id.tabs_navi)).getTabCount());
        Intent gallery = shadowOf(main).getNextStartedActivity();
        assertEquals(ThemeGalleryActivityCall.class.getName(), gallery.getComponent().getClassName());
        // The gallery receives the theme list and a show index inside intent_bundle, and the entry
        // at that index must be Heart.
        assertEquals("Heart", ((com.eltaria.flash.colorphone.callerscreen.call_bean.ThemesBeanCall) gallery.getBundleExtra("intent_bundle")
                .getParcelableArrayList("theme_beans_extra").get(gallery.getBundleExtra("intent_bundle").getInt("main_theme_show_index"))).getItem_name());

        // The main screen must be singleTask so the result screen's intent reaches the existing
        // instance; the test delivers it through newIntent.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(new ComponentName(app, MainActivityCall.class), 0).launchMode);
        ApplyResultActivity result = Robolectric.buildActivity(ApplyResultActivity.class).setup().get();
        result.findViewById(R.id.tv_use_now_right).performClick();
        controller.newIntent(shadowOf(result).getNextStartedActivity());
        // Tapping use-now on the result screen must switch the pager to its second page, index 1.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        server.shutdown();
    }

    @Test
    public void backShowsNotificationPromptThenAsksPermissionThenLeavesThroughTheCleanScreen() {
        MainActivityCall main = Robolectric.buildActivity(MainActivityCall.class).setup().get();
        // The first back shows the prompt, the second requests permissions, and the third starts
        // the clean screen for a result once 100 ms of looper time have run.
        main.onBackPressed();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        main.onBackPressed();
        assertEquals("android.permission.ANSWER_PHONE_CALLS", shadowOf(main).getLastRequestedPermission().requestedPermissions[4]);
        main.onBackPressed();
        idle(100);
        ShadowActivityResult result = new ShadowActivityResult(main);
        assertEquals(AdCleanComponentTwo.class.getName(), result.intent.getComponent().getClassName());
        // Returning AdCleanComponentTwo's result code to the main screen must finish it.
        shadowOf(main).receiveResult(result.intent, AdCleanComponentTwo.resultCode, null);
        assertTrue(main.isFinishing());
    }

    /** The last activity started for a result. */
    private static class ShadowActivityResult {
        /**
         * getNextStartedActivityForResult takes the entry off Robolectric's queue of started
         * activities, so each instance reads a different start.
         */
        final Intent intent;

        ShadowActivityResult(android.app.Activity activity) {
            intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        }
    }
}
