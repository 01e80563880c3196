/*
 * Exercises the button-style feature under Robolectric: a style list cached in preferences drives
 * the styles tab of the main screen, the apply-result page and ButtonStyleListHelper's own cache
 * and network logic. Tests either seed the cache through cacheStyles or point the helper's private
 * request at a MockWebServer through fetchStylesFrom, then read the outcome from views, dialogs,
 * preferences or the load listener. STYLES carries one served style, Neon, so each list built from
 * it has two entries once the built-in Default is counted. Where a test seeds the cache, it does
 * so before startMainProcess and before any activity is built.
 */
package com.eltaria.flash.colorphone.callerscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.eltaria.flash.colorphone.callerscreen.call_base.BaseApplicationCall;
import com.eltaria.flash.colorphone.callerscreen.call_functions.main.ApplyResultActivity;
import com.eltaria.flash.colorphone.callerscreen.call_functions.main.MainActivityCall;
import com.eltaria.flash.colorphone.callerscreen.call_util.ButtonStyleListHelper;
import com.eltaria.flash.colorphone.callerscreen.call_util.PrefsUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Request;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ButtonStyleTest extends AppTestSupport {
    /**
     * One response in the shape the helper parses: status 1 and a data array whose conf entries
     * hold a sort number and a material with list images, a preview image and a data URL.
     * applyingAServedStyleShowsItsImages rewrites the host prefix of every URL to the mock server
     * so the images are really fetched.
     */
    private static final String STYLES = "{\"status\":1,\"data\":[{\"conf\":[{\"sort_num\":2,\"material\":{\"name\":\"Neon\","
            + "\"list_left_img\":\"http://localhost/l.png\",\"list_right_img\":\"http://localhost/r.png\",\"left_img\":\"http://localhost/h.gif\",\"data_url\":\"http://localhost/d.gif\"}}]}]}";

    /**
     * Writes the two preference keys the helper reads: the raw JSON and the millisecond time it
     * was saved, which isCacheExpired measures against the current time.
     */
    private void cacheStyles(String json, long savedAt) {
        PrefsUtil.putString("button_style_json", json);
        PrefsUtil.putLong("button_style_loadtime", savedAt);
    }

    @Test
    public void stylesPageListsStylesAndAppliesTheDefault() throws Exception {
        // A save time of now keeps the cached list from counting as expired (see
        // cacheExpiresAfterADay).
        cacheStyles(STYLES, System.currentTimeMillis());
        startMainProcess();
        // Neon is saved as the applied name first, so the later click on Default is a change that
        // the waitFor below can observe.
        BaseApplicationCall.saveButtonName("Neon");
        MainActivityCall main = Robolectric.buildActivity(MainActivityCall.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        idle(100);
        RecyclerView styles = main.findViewById(R.id.call_rv);
        // Default plus the one cached Neon entry gives 2 adapter items, and both are laid out as
        // children of the list.
        assertEquals(2, styles.getAdapter().getItemCount());
        assertEquals(2, styles.getChildCount());
        assertEquals("Default", ((TextView) styles.getChildAt(0).findViewById(R.id.ep)).getText().toString());
        // The apply control of row 0 applies Default; the saved name is polled with waitFor
        // instead of being asserted at once.
        styles.getChildAt(0).findViewById(R.id.am).performClick();
        waitFor(() -> "Default".equals(BaseApplicationCall.getButtonName()));
        idle(100);
        // Applying a style is followed by a dialog that is still showing after the idle.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void applyingAServedStyleShowsItsImages() throws Exception {
        // The bundled ad_default drawable supplies real GIF bytes; available() is taken as the
        // whole size and the single read is checked to have filled the array.
        byte[] gif;
        try (InputStream in = app.getResources().openRawResource(R.drawable.ad_default)) {
            gif = new byte[in.available()];
            assertEquals(gif.length, in.read(gif));
        }
        MockWebServer server = new MockWebServer();
        // Every request, whatever its path, gets the same GIF body, so both list images and both
        // preview images resolve.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(new Buffer().write(gif));
            }
        });
        // Each host prefix in STYLES becomes the server's base URL, keeping the image name such as
        // h.gif as the path, and the save time of now keeps this cache fresh.
        cacheStyles(STYLES.replace("http://localhost/", server.url("/").toString()), System.currentTimeMillis());
        startMainProcess();
        MainActivityCall main = Robolectric.buildActivity(MainActivityCall.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        idle(100);
        ((RecyclerView) main.findViewById(R.id.call_rv)).getChildAt(1).findViewById(R.id.am).performClick();
        // The click on row 1, the Neon entry after Default, applies Neon; its dialog then shows
        // the two preview slots.
        waitFor(() -> "Neon".equals(BaseApplicationCall.getButtonName()));
        GifImageView top = ShadowDialog.getLatestDialog().findViewById(R.id.gif_top);
        GifImageView bottom = ShadowDialog.getLatestDialog().findViewById(R.id.gif_bottom);
        // The two slots are filled by different loaders: the bottom view must end up with the
        // android-gif-drawable GifDrawable imported above, the top one with Glide's GifDrawable,
        // which is why that type is written fully qualified.
        waitFor(() -> bottom.getDrawable() instanceof GifDrawable && top.getDrawable() instanceof com.bumptech.glide.load.resource.gif.GifDrawable);
        server.shutdown();
    }

    @Test
    public void applyResultPageShowsTheCurrentAndAnotherStyle() throws Exception {
        cacheStyles(STYLES, System.currentTimeMillis());
        startMainProcess();
        // Built with no extras, the page reads the cached list and shows Default on the right and
        // the other cached style, Neon, on the left.
        ApplyResultActivity result = Robolectric.buildActivity(ApplyResultActivity.class).setup().get();
        assertEquals("Default", ((TextView) result.findViewById(R.id.tv_style_name_right)).getText().toString());
        assertEquals("Neon", ((TextView) result.findViewById(R.id.tv_style_name_left)).getText().toString());
        // Use-now on the right starts the main screen with the new_intent_action extra that
        // selects the button-style page, and the result page finishes itself.
        result.findViewById(R.id.tv_use_now_right).performClick();
        Intent next = shadowOf(result).getNextStartedActivity();
        assertEquals(MainActivityCall.class.getName(), next.getComponent().getClassName());
        assertEquals("go_button_style_page", next.getStringExtra("new_intent_action"));
        assertTrue(result.isFinishing());
    }

    @Test
    public void cacheExpiresAfterADay() {
        ButtonStyleListHelper helper = ButtonStyleListHelper.getInstance(app);
        // With no save time stored the cache already counts as expired.
        assertTrue(helper.isCacheExpired());
        // Boundary trace with one day as 86400000 ms: saved a day minus one minute ago gives an
        // age of about 23 h 59 min, still fresh; saved exactly a day ago is expired, so the limit
        // is reached at 24 hours.
        cacheStyles(STYLES, System.currentTimeMillis() - 86400000L + 60000);
        assertFalse(helper.isCacheExpired());
        cacheStyles(STYLES, System.currentTimeMillis() - 86400000L);
        assertTrue(helper.isCacheExpired());
    }

    /**
     * Redirects the helper to the mock server by replacing its private request field through
     * reflection; the tests rely on getInstance handing back this same object later, so screens
     * built afterwards load from the server.
     */
    private ButtonStyleListHelper fetchStylesFrom(MockWebServer server) throws Exception {
        ButtonStyleListHelper helper = ButtonStyleListHelper.getInstance(app);
        Field request = ButtonStyleListHelper.class.getDeclaredField("request");
        request.setAccessible(true);
        request.set(helper, new Request.Builder().url(server.url("/styles")).build());
        return helper;
    }

    @Test
    public void withNoStylesTheTabClosesItsLoadingDialogAndAFailureAfterLeavingIsQuiet() throws Exception {
        startMainProcess();
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every request fails with HTTP 500 after a 100 ms header delay, so each load and
                // its retry both fail.
                return new MockResponse().setResponseCode(500).setHeadersDelay(100, TimeUnit.MILLISECONDS);
            }
        });
        fetchStylesFrom(server);
        ActivityController<MainActivityCall> controller = Robolectric.buildActivity(MainActivityCall.class).setup();
        // Setting up the main screen alone starts a load; two requests are that load plus its one
        // retry, and the sleep and idle give the failure time to reach the UI.
        waitFor(() -> server.getRequestCount() >= 2);
        Thread.sleep(500);
        idle(100);
        ((ViewPager) controller.get().findViewById(R.id.viewpager)).setCurrentItem(1);
        idle(100);
        // After a failed load with nothing cached, the styles tab must not leave a fragment tagged
        // Loading... behind.
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("Loading..."));

        ((SmartRefreshLayout) controller.get().findViewById(R.id.id_scroll_refreshLayout)).autoRefresh();
        // The pull-to-refresh starts another load and the activity is destroyed while it runs;
        // waiting for 4 requests makes that failure arrive after the screen is gone, and the test
        // passes as long as nothing throws.
        idle(1000);
        controller.pause().stop().destroy();
        waitFor(() -> server.getRequestCount() >= 4);
        Thread.sleep(500);
        idle(100);
        server.shutdown();
    }

    /** Loads from a local server; answers "loaded" or "failed" (with the network flag). */
    private String loadFrom(MockWebServer server) throws Exception {
        ButtonStyleListHelper helper = fetchStylesFrom(server);
        AtomicReference<String> outcome = new AtomicReference<>();
        helper.load(new ButtonStyleListHelper.StyleListener() {
            @Override
            public void onLoaded() {
                outcome.set("loaded");
            }

            @Override
            public void onFailed(boolean network) {
                outcome.set("failed " + network);
            }
        });
        // Blocks until either callback has stored an outcome.
        waitFor(() -> outcome.get() != null);
        return outcome.get();
    }

    @Test
    public void badAnswersAreRetriedOnceThenTheCacheOrAFailureIsUsed() throws Exception {
        MockWebServer server = new MockWebServer();
        // First case: a 500 then a good body, so the retry succeeds, the server sees 2 requests
        // and the listener hears loaded.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody(STYLES));
        assertEquals("loaded", loadFrom(server));
        assertEquals(2, server.getRequestCount());
        // The cache is written just after the listener is told.
        waitFor(() -> PrefsUtil.getLong("button_style_loadtime", 0) > 0);
        // The cached JSON is the served text unchanged, and the parsed list places Neon after
        // Default at index 1.
        assertEquals(STYLES, PrefsUtil.getString("button_style_json"));
        assertEquals("Neon", ButtonStyleListHelper.getInstance(app).getStyles().get(1).getName());

        // Second case: with the helper rebuilt and a cache saved at time 0, hence expired, two
        // bodies that parse but fail the checks (status 0, then no status) make the helper fall
        // back to the cached list; the listener still hears loaded and the list holds 2 styles.
        resetSingletons();
        cacheStyles(STYLES, 0);
        server.enqueue(new MockResponse().setBody("{\"status\":0}"));
        server.enqueue(new MockResponse().setBody("{\"data\":[]}"));
        assertEquals("loaded", loadFrom(server));
        assertEquals(4, server.getRequestCount());
        assertEquals(2, ButtonStyleListHelper.getInstance(app).getStyles().size());

        // Third case: an empty cache and two bad answers, unparsable text then a 404, end in
        // onFailed with the network flag true and a list of only the built-in style.
        resetSingletons();
        cacheStyles("", 0);
        server.enqueue(new MockResponse().setBody("not json"));
        server.enqueue(new MockResponse().setResponseCode(404));
        assertEquals("failed true", loadFrom(server));
        assertEquals(1, ButtonStyleListHelper.getInstance(app).getStyles().size());
        server.shutdown();
    }
}
