package com.eltaria.flash.colorphone.callerscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.eltaria.flash.colorphone.callerscreen.call_base.BaseApplicationCall;
import com.eltaria.flash.colorphone.callerscreen.call_bean.ThemesBeanCall;
import com.eltaria.flash.colorphone.callerscreen.call_functions.main.ApplyResultActivity;
import com.eltaria.flash.colorphone.callerscreen.call_functions.main.MainActivityCall;
import com.eltaria.flash.colorphone.callerscreen.call_functions.main.ThemePreviewActivityCall;
import com.eltaria.flash.colorphone.callerscreen.call_util.AdsInitializer;
import com.eltaria.flash.colorphone.callerscreen.call_util.FileUtils;
import com.eltaria.flash.colorphone.callerscreen.call_util.PrefsUtil;
import com.eltaria.flash.colorphone.callerscreen.call_util.ThemePaths;
import com.eltaria.flash.colorphone.callerscreen.ui.ThemeGalleryActivityCall;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

public class ThemeStoreTest extends AppTestSupport {
    private MockWebServer server;

    @Before
    public void serveThemes() throws Exception {
        server = new MockWebServer();
        server.start();
        server.enqueue(new MockResponse().setBody(themeListJson(server.url("/").toString())));
        serveThemesFrom(server.url("/themes").toString());
        startMainProcess();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void gridShowsBuiltInAndServedThemesByCategory() {
        MainActivityCall main = Robolectric.buildActivity(MainActivityCall.class).setup().get();
        idle(100);
        ViewPager groups = main.findViewById(R.id.view_pager);
        assertEquals(2, groups.getAdapter().getCount());
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals("Hot", tabs.getTabAt(0).getText());
        assertEquals("Love", tabs.getTabAt(1).getText());
        RecyclerView grid = main.findViewById(R.id.theme_list);
        assertEquals(4, grid.getAdapter().getItemCount());

        SmartRefreshLayout refresh = main.findViewById(R.id.refresh_layout);
        refresh.autoRefresh();
        idle(1000);
        assertEquals(RefreshState.Refreshing, refresh.getState());
        idle(2500);
        assertEquals(RefreshState.None, refresh.getState());
        assertEquals(4, grid.getAdapter().getItemCount());

        grid.getChildAt(2).findViewById(R.id.fs).performClick();
        ShadowActivity.PermissionsRequest storage = shadowOf(main).getLastRequestedPermission();
        shadowOf(app).grantPermissions(storage.requestedPermissions);
        main.onRequestPermissionsResult(storage.requestCode, storage.requestedPermissions, new int[]{0, 0});
        Intent gallery = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ThemeGalleryActivityCall.class.getName(), gallery.getComponent().getClassName());
    }

    @Test
    public void afterAFailedFirstLoadTheFooterAndTheRefreshLoadAgain() throws Exception {
        resetSingletons();
        PrefsUtil.putString("theme_list_json", "");
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setResponseCode(500));
        MainActivityCall main = Robolectric.buildActivity(MainActivityCall.class).setup().get();
        waitFor(() -> server.getRequestCount() == 2 && !AdsInitializer.getInstance(app).isLoading());
        idle(100);
        RecyclerView grid = main.findViewById(R.id.theme_list);
        assertEquals(2, grid.getAdapter().getItemCount());

        main.findViewById(R.id.loading_view).performClick();
        waitFor(() -> server.getRequestCount() == 3 && !AdsInitializer.getInstance(app).isLoading());
        idle(100);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("unable to connect to the network, please try again later! ", ShadowToast.getTextOfLatestToast());

        server.enqueue(new MockResponse().setBody(themeListJson(server.url("/").toString())));
        ((SmartRefreshLayout) main.findViewById(R.id.refresh_layout)).autoRefresh();
        idle(1000);
        waitFor(() -> !AdsInitializer.getInstance(app).needsLoad());
        idle(3000);
        assertEquals(5, ((RecyclerView) main.findViewById(R.id.theme_list)).getAdapter().getItemCount());
    }

    @Test
    public void failedLoadKeepsTheCachedList() throws Exception {
        server.shutdown();
        resetSingletons();
        AtomicReference<Boolean> timedOut = new AtomicReference<>();
        AdsInitializer themes = AdsInitializer.getInstance(app);
        themes.requestThemes(new AdsInitializer.ThemeDataCallback() {
            @Override
            public void onSuccess() {
                timedOut.set(null);
            }

            @Override
            public void onError(boolean isTimeOut) {
                timedOut.set(isTimeOut);
            }
        });
        waitFor(() -> timedOut.get() != null);
        assertFalse(timedOut.get());
        assertEquals(5, themes.getThemes().size());
        assertEquals(2, themes.getDiversionThemes().size());
        assertEquals(4, themes.findThemeIndex("Heart"));
        assertEquals(-1, themes.findThemeIndex("Snow"));
    }

    private ThemeGalleryActivityCall openGallery(int index) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("theme_beans_extra", new ArrayList<>(AdsInitializer.getInstance(app).getThemes()));
        bundle.putInt("main_theme_show_index", index);
        return Robolectric.buildActivity(ThemeGalleryActivityCall.class, new Intent().putExtra("intent_bundle", bundle)).setup().get();
    }

    /** The theme in the gallery's centre, its action, and which of the five dots is lit. */
    private void assertCentred(ThemeGalleryActivityCall gallery, String name, String action, int dot) {
        RecyclerView pager = gallery.findViewById(R.id.call_theme_picker_view);
        View centre = pager.findChildViewUnder(pager.getWidth() / 2f, pager.getHeight() / 2f);
        assertEquals(name, ((TextView) centre.findViewById(R.id.call_theme_picker_thumbnail_item_title)).getText().toString());
        assertEquals(action, ((TextView) gallery.findViewById(R.id.call_theme_picker_action_label)).getText().toString());
        View dots = gallery.findViewById(R.id.call_channel_background_picker_dot_indicator);
        Bitmap bitmap = Bitmap.createBitmap(dots.getWidth(), dots.getHeight(), Bitmap.Config.ARGB_8888);
        dots.draw(new Canvas(bitmap));
        float gap = dots.getHeight();
        for (int i = 0; i < 5; i++) {
            int x = (int) ((dots.getWidth() - gap * 4) / 2f + gap * i);
            assertEquals(i == dot, Color.red(bitmap.getPixel(x, dots.getHeight() / 2)) > 200);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void galleryCentresTheChosenThemeAndLightsItsDot() {
        ThemeGalleryActivityCall gallery = openGallery(4);
        idle(100);
        assertCentred(gallery, "Heart", "Download", 4);
        RecyclerView pager = gallery.findViewById(R.id.call_theme_picker_view);
        pager.smoothScrollBy(-4 * pager.getChildAt(0).getWidth() + 30, 0);
        idle(3000);
        assertCentred(gallery, "Default 1", "Applying", 0);
        pager.smoothScrollBy(pager.getChildAt(0).getWidth() * 2 + 30, 0);
        idle(3000);
        assertCentred(gallery, "Neon", "Download", 2);
    }

    @Test
    public void galleryAppliesADownloadedThemeAndSendsOthersToDownload() {
        grantCallPermissions();
        enableNotificationAccess();
        ThemeGalleryActivityCall gallery = openGallery(1);
        TextView action = gallery.findViewById(R.id.call_theme_picker_action_label);
        assertEquals("Apply", action.getText().toString());
        gallery.findViewById(R.id.call_theme_picker_action_button).performClick();
        assertEquals(ThemePaths.video2Path, BaseApplicationCall.getApplyingUriPath());
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        assertEquals(ApplyResultActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());

        ThemeGalleryActivityCall other = openGallery(2);
        assertEquals("Download", ((TextView) other.findViewById(R.id.call_theme_picker_action_label)).getText().toString());
        other.findViewById(R.id.call_theme_picker_action_button).performClick();
        Intent preview = shadowOf(other).getNextStartedActivityForResult().intent;
        assertEquals(ThemePreviewActivityCall.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getBooleanExtra("shouldDownload", false));
        assertEquals("Neon", ((ThemesBeanCall) preview.getBundleExtra("bunder").getParcelable("theme")).getItem_name());
    }

    @Test
    public void previewDownloadsTheVideoThenAppliesIt() throws Exception {
        byte[] video = new byte[20000];
        server.enqueue(new MockResponse().setBody(new Buffer().write(video)).throttleBody(5000, 300, TimeUnit.MILLISECONDS));
        List<ThemesBeanCall> themes = AdsInitializer.getInstance(app).getThemes();
        ThemesBeanCall neon = themes.get(2);
        Bundle bundle = new Bundle();
        bundle.putParcelable("theme", neon);
        Intent intent = new Intent().putExtra("bunder", bundle).putExtra("shouldDownload", true);
        ThemePreviewActivityCall preview = Robolectric.buildActivity(ThemePreviewActivityCall.class, intent).setup().get();
        TextView button = preview.findViewById(R.id.apply_button);
        assertEquals("Loading...", button.getText().toString());
        waitFor(() -> "Apply".equals(button.getText().toString()));
        String local = FileUtils.getLocalPath(neon.getVideo_url());
        assertEquals(video.length, new File(local).length());

        grantCallPermissions();
        enableNotificationAccess();
        button.performClick();
        assertEquals("Applying", button.getText().toString());
        assertEquals(local, BaseApplicationCall.getApplyingUriPath());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertEquals("Neon", ((ThemesBeanCall) shadowOf(preview).getResultIntent().getParcelableExtra("theme_result_string")).getItem_name());
        assertTrue(preview.isFinishing());
    }
}
