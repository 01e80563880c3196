/*
 * Runs the theme store against a MockWebServer. The tests cover the main grid with its category
 * tabs and pull-to-refresh, reloads after failed loads, the gallery's centring and dot indicator,
 * thumbnails on a rebound gallery item, and applying or downloading through the gallery and
 * preview screens. Before each test the server starts with one theme list queued, serveThemesFrom
 * is given its /themes URL, and startMainProcess runs; after each test the server shuts down.
 * Several tests reset singletons and clear the cached "theme_list_json" so a load starts from the
 * 2 built-in themes. They then queue or dispatch responses to steer what each request gets.
 */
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
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class ThemeStoreTest extends AppTestSupport {
    private MockWebServer server;

    @Before
    public void serveThemes() throws Exception {
        server = new MockWebServer();
        server.start();
        // themeListJson receives the server's base URL, and the thumbnail test later answers paths
        // such as /neon.mp4.png on this same server.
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
        // The served list yields two categories, Hot and Love, each a ViewPager page with a
        // matching tab.
        assertEquals(2, groups.getAdapter().getCount());
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals("Hot", tabs.getTabAt(0).getText());
        assertEquals("Love", tabs.getTabAt(1).getText());
        RecyclerView grid = main.findViewById(R.id.theme_list);
        // The first page shows 4 themes here, against the 2 shown when every load has failed.
        assertEquals(4, grid.getAdapter().getItemCount());

        SmartRefreshLayout refresh = main.findViewById(R.id.refresh_layout);
        // The refresh state is checked twice: still Refreshing after idle(1000), then None after
        // idle(2500) more, with the count still 4.
        refresh.autoRefresh();
        idle(1000);
        assertEquals(RefreshState.Refreshing, refresh.getState());
        idle(2500);
        assertEquals(RefreshState.None, refresh.getState());
        assertEquals(4, grid.getAdapter().getItemCount());

        // The "fs" view of the third item first requests storage permissions. Once both results
        // report granted (0 is PERMISSION_GRANTED), the gallery is started for a result.
        grid.getChildAt(2).findViewById(R.id.fs).performClick();
        ShadowActivity.PermissionsRequest storage = shadowOf(main).getLastRequestedPermission();
        shadowOf(app).grantPermissions(storage.requestedPermissions);
        main.onRequestPermissionsResult(storage.requestCode, storage.requestedPermissions, new int[]{0, 0});
        Intent gallery = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ThemeGalleryActivityCall.class.getName(), gallery.getComponent().getClassName());
    }

    @Test
    public void appliedThemePreviewPausesWithTheScreenAndPlaysOnItsReturn() {
        ActivityController<MainActivityCall> controller = Robolectric.buildActivity(MainActivityCall.class).setup();
        idle(100);
        // The first item's VideoView preview pauses with the activity, and stop then start plays
        // it again.
        VideoView preview = ((RecyclerView) controller.get().findViewById(R.id.theme_list)).getChildAt(0).findViewById(R.id.ft);
        controller.pause();
        assertEquals(ShadowVideoView.PAUSE, shadowOf(preview).getCurrentVideoState());
        controller.stop().start();
        assertTrue(preview.isPlaying());
    }

    /** A page that showed only the built-in themes takes those loaded since, when it is shown and on resume. */
    @Test
    public void anEmptyPageShowsThemesLoadedSinceWhenShownOrResumed() throws Exception {
        // applyingUriPath is a private static field, reached by reflection so each round can clear
        // it.
        Field applied = BaseApplicationCall.class.getDeclaredField("applyingUriPath");
        applied.setAccessible(true);
        AtomicReference<MockResponse> themes = new AtomicReference<>();
        // From here the dispatcher replaces the queue: /themes gets whatever themes holds at that
        // moment, and any other path gets 404.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return "/themes".equals(request.getPath()) ? themes.get() : new MockResponse().setResponseCode(404);
            }
        });
        // Round 0 reloads through pause and resume, and round 1 by marking every child page
        // visible. Each round starts from reset singletons and an empty cached list.
        for (int way = 0; way < 2; way++) {
            resetSingletons();
            PrefsUtil.putString("theme_list_json", "");
            // The grid may bind before the start's settings load has set the applied path.
            applied.set(null, null);
            // The first load fails with a 500, so the grid counts 2 built-in themes once loading
            // has stopped.
            themes.set(new MockResponse().setResponseCode(500));
            ActivityController<MainActivityCall> controller = Robolectric.buildActivity(MainActivityCall.class).setup();
            waitFor(() -> !AdsInitializer.getInstance(app).isLoading());
            idle(100);
            assertEquals(2, ((RecyclerView) controller.get().findViewById(R.id.theme_list)).getAdapter().getItemCount());

            // The list is now served. init is called again, and the test waits until needsLoad is
            // false before triggering the page.
            themes.set(new MockResponse().setBody(themeListJson(server.url("/").toString())));
            AdsInitializer.getInstance(app).init();
            waitFor(() -> !AdsInitializer.getInstance(app).needsLoad());
            if (way == 0) {
                controller.pause().resume();
            } else {
                // Pages are child fragments of each top-level fragment, and
                // setUserVisibleHint(true) marks each one as shown.
                for (Fragment group : controller.get().getSupportFragmentManager().getFragments()) {
                    for (Fragment page : group.getChildFragmentManager().getFragments()) {
                        page.setUserVisibleHint(true);
                    }
                }
            }
            idle(100);
            // After either trigger the page has 4 themes instead of 2.
            assertEquals(4, ((RecyclerView) controller.get().findViewById(R.id.theme_list)).getAdapter().getItemCount());
        }
    }

    @Test
    public void afterAFailedFirstLoadTheFooterAndTheRefreshLoadAgain() throws Exception {
        resetSingletons();
        PrefsUtil.putString("theme_list_json", "");
        // The two 500s answer the requests that follow the one made in setup, so the first grid
        // load and the footer retry both fail. The waits on request counts 2 and 3 follow that
        // order.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setResponseCode(500));
        MainActivityCall main = Robolectric.buildActivity(MainActivityCall.class).setup().get();
        waitFor(() -> server.getRequestCount() == 2 && !AdsInitializer.getInstance(app).isLoading());
        idle(100);
        RecyclerView grid = main.findViewById(R.id.theme_list);
        assertEquals(2, grid.getAdapter().getItemCount());

        // A click on the loading footer retries. When the retry fails, the loading dialog is gone
        // and the network error toast is shown.
        main.findViewById(R.id.loading_view).performClick();
        waitFor(() -> server.getRequestCount() == 3 && !AdsInitializer.getInstance(app).isLoading());
        idle(100);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("unable to connect to the network, please try again later! ", ShadowToast.getTextOfLatestToast());

        // Only the refresh gets the good list, so the count moves from 2 to 4.
        server.enqueue(new MockResponse().setBody(themeListJson(server.url("/").toString())));
        ((SmartRefreshLayout) main.findViewById(R.id.refresh_layout)).autoRefresh();
        idle(1000);
        waitFor(() -> !AdsInitializer.getInstance(app).needsLoad());
        idle(3000);
        assertEquals(4, ((RecyclerView) main.findViewById(R.id.theme_list)).getAdapter().getItemCount());
    }

    @Test
    public void failedLoadKeepsTheCachedList() throws Exception {
        // With the server down the request fails, and the list loaded during setup stays: 5
        // themes, 2 of them diversion themes.
        server.shutdown();
        resetSingletons();
        AtomicReference<Boolean> timedOut = new AtomicReference<>();
        AdsInitializer themes = AdsInitializer.getInstance(app);
        themes.requestThemes(new AdsInitializer.ThemeDataCallback() {
            @Override
            public void onSuccess() {
                // Success stores null, so only onError ends the wait with a value, and that value
                // must be false, meaning not a timeout.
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
        // findThemeIndex gives the position in getThemes, with Heart at 4, and -1 for a name not
        // in the list.
        assertEquals(4, themes.findThemeIndex("Heart"));
        assertEquals(-1, themes.findThemeIndex("Snow"));
    }

    private ThemeGalleryActivityCall openGallery(int index) {
        // Passes the whole theme list and the start index to the gallery in a bundle under
        // "intent_bundle".
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("theme_beans_extra", new ArrayList<>(AdsInitializer.getInstance(app).getThemes()));
        bundle.putInt("main_theme_show_index", index);
        return Robolectric.buildActivity(ThemeGalleryActivityCall.class, new Intent().putExtra("intent_bundle", bundle)).setup().get();
    }

    /** The theme in the gallery's centre, its action, and which of the five dots is lit. */
    private void assertCentred(ThemeGalleryActivityCall gallery, String name, String action, int dot) {
        RecyclerView pager = gallery.findViewById(R.id.call_theme_picker_view);
        // The centre child is found by hit-testing the pager's midpoint, so it is the item
        // scrolled to the middle.
        View centre = pager.findChildViewUnder(pager.getWidth() / 2f, pager.getHeight() / 2f);
        assertEquals(name, ((TextView) centre.findViewById(R.id.call_theme_picker_thumbnail_item_title)).getText().toString());
        assertEquals(action, ((TextView) gallery.findViewById(R.id.call_theme_picker_action_label)).getText().toString());
        View dots = gallery.findViewById(R.id.call_channel_background_picker_dot_indicator);
        Bitmap bitmap = Bitmap.createBitmap(dots.getWidth(), dots.getHeight(), Bitmap.Config.ARGB_8888);
        dots.draw(new Canvas(bitmap));
        // The dots are taken to be one view-height apart and centred: with width w and height h,
        // dot i sits at x = (w - 4h)/2 + i*h. With w=100 and h=10, dot 0 is at 30 and dot 4 at 70.
        // A dot counts as lit when its red channel exceeds 200.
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
        // From item 4, scrolling back four widths less 30 px stops 30 px short of item 0, and item
        // 0 is then expected centred with the action Applying.
        pager.smoothScrollBy(-4 * pager.getChildAt(0).getWidth() + 30, 0);
        idle(3000);
        assertCentred(gallery, "Default 1", "Applying", 0);
        // From item 0, two widths plus 30 px is expected to centre Neon, item 2.
        pager.smoothScrollBy(pager.getChildAt(0).getWidth() * 2 + 30, 0);
        idle(3000);
        assertCentred(gallery, "Neon", "Download", 2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRecycledGalleryItemShowsTheThumbnailOfItsNewTheme() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Each response is an 8x8 PNG: red for /neon.mp4.png after a 1 s header delay,
                // blue for every other path.
                MockResponse image = new MockResponse().setBody(png("/neon.mp4.png".equals(request.getPath()) ? Color.RED : Color.BLUE));
                return "/neon.mp4.png".equals(request.getPath()) ? image.setHeadersDelay(1, TimeUnit.SECONDS) : image;
            }
        });
        RecyclerView pager = openGallery(0).findViewById(R.id.call_theme_picker_view);
        // One holder is bound to item 2 (Neon) and at once rebound to item 3. Neon's delayed red
        // image therefore arrives after the rebind, and the holder must keep item 3's blue
        // thumbnail.
        RecyclerView.ViewHolder holder = pager.getAdapter().createViewHolder(pager, 0);
        pager.getAdapter().bindViewHolder(holder, 2);
        pager.getAdapter().bindViewHolder(holder, 3);
        // The sleeps let the delayed red response arrive before the background is read.
        Thread.sleep(1500);
        waitFor(() -> holder.itemView.getBackground() instanceof BitmapDrawable);
        Thread.sleep(300);
        idle(100);
        Bitmap shown = ((BitmapDrawable) holder.itemView.getBackground()).getBitmap();
        assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    private static Buffer png(int color) {
        // Builds a solid-colour 8x8 PNG in an okio Buffer for use as a response body.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        Buffer buffer = new Buffer();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, buffer.outputStream());
        return buffer;
    }

    @Test
    public void galleryAppliesADownloadedThemeAndSendsOthersToDownload() {
        // Call permissions and notification access are set before Apply is clicked.
        grantCallPermissions();
        enableNotificationAccess();
        ThemeGalleryActivityCall gallery = openGallery(1);
        TextView action = gallery.findViewById(R.id.call_theme_picker_action_label);
        // Item 1 shows Apply. Clicking it sets ThemePaths.video2Path as the applying path, returns
        // RESULT_OK, finishes and starts ApplyResultActivity.
        assertEquals("Apply", action.getText().toString());
        gallery.findViewById(R.id.call_theme_picker_action_button).performClick();
        assertEquals(ThemePaths.video2Path, BaseApplicationCall.getApplyingUriPath());
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        assertEquals(ApplyResultActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());

        ThemeGalleryActivityCall other = openGallery(2);
        assertEquals("Download", ((TextView) other.findViewById(R.id.call_theme_picker_action_label)).getText().toString());
        // Item 2 shows Download. Its click opens the preview for a result, with shouldDownload set
        // and the theme inside the "bunder" bundle.
        other.findViewById(R.id.call_theme_picker_action_button).performClick();
        Intent preview = shadowOf(other).getNextStartedActivityForResult().intent;
        assertEquals(ThemePreviewActivityCall.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getBooleanExtra("shouldDownload", false));
        assertEquals("Neon", ((ThemesBeanCall) preview.getBundleExtra("bunder").getParcelable("theme")).getItem_name());
    }

    @Test
    public void previewDownloadsTheVideoThenAppliesIt() throws Exception {
        byte[] video = new byte[20000];
        // 20000 bytes throttled at 5000 bytes per 300 ms take four periods, about 1.2 s, so the
        // button shows Loading... before it turns to Apply.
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
        // The file is expected at FileUtils.getLocalPath of the video URL, holding all 20000
        // bytes.
        String local = FileUtils.getLocalPath(neon.getVideo_url());
        assertEquals(video.length, new File(local).length());

        grantCallPermissions();
        enableNotificationAccess();
        // The click sets the local file as the applying path, returns the theme under
        // "theme_result_string" with RESULT_OK, and finishes.
        button.performClick();
        assertEquals("Applying", button.getText().toString());
        assertEquals(local, BaseApplicationCall.getApplyingUriPath());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertEquals("Neon", ((ThemesBeanCall) shadowOf(preview).getResultIntent().getParcelableExtra("theme_result_string")).getItem_name());
        assertTrue(preview.isFinishing());
    }
}
