/*
 * Checks small rules with plain inputs: the gallery's window of themes around a chosen one, JSON
 * parsing and Parcel round trips of the beans, the click filter, the percentage chance and the
 * theme preview presenter's permission-gated apply. themes builds beans whose index is their
 * position and window joins the picked indexes into one digit string, so a result such as 34567
 * reads directly. The presenter check uses PreviewScreen, a view that only records permission
 * prompts and the theme it was told to show.
 */
package com.eltaria.flash.colorphone.callerscreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.eltaria.flash.colorphone.callerscreen.call_base.BaseApplicationCall;
import com.eltaria.flash.colorphone.callerscreen.call_bean.ButtonStyleBean;
import com.eltaria.flash.colorphone.callerscreen.call_bean.ThemesBeanCall;
import com.eltaria.flash.colorphone.callerscreen.call_functions.main.ThemeItemModelImpl;
import com.eltaria.flash.colorphone.callerscreen.call_functions.main.ThemePreviewPresenter;
import com.eltaria.flash.colorphone.callerscreen.call_functions.main.ThemePreviewView;
import com.eltaria.flash.colorphone.callerscreen.call_util.AdsInitializer;
import com.eltaria.flash.colorphone.callerscreen.call_util.ThemePaths;
import com.eltaria.flash.colorphone.callerscreen.rate.ClickFilter;
import com.eltaria.flash.colorphone.callerscreen.rate.RandomChance;
import com.eltaria.flash.colorphone.callerscreen.ui.ThemeGalleryActivityCall;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class RulesTest extends AppTestSupport {
    private static List<ThemesBeanCall> themes(int count) {
        List<ThemesBeanCall> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ThemesBeanCall theme = new ThemesBeanCall();
            theme.setIndex(i);
            list.add(theme);
        }
        return list;
    }

    /**
     * Single digits only stay readable for lists of up to 10 themes, which is all these checks
     * use.
     */
    private static String window(List<ThemesBeanCall> picked) {
        StringBuilder indexes = new StringBuilder();
        for (ThemesBeanCall theme : picked) {
            indexes.append(theme.getIndex());
        }
        return indexes.toString();
    }

    @Test
    public void galleryTakesAWindowAroundTheChosenTheme() {
        List<ThemesBeanCall> ten = themes(10);
        // getCenteredThemes(list, center, size): center 5 with size 5 gives 3..7, two on each
        // side, and size 4 gives 4..7, one fewer before the center. Near the start the window
        // shifts right (01234 for center 0), near the end it shifts left (56789 for 8 and 9),
        // keeping the full size; a list shorter than the size comes back whole, and center 10 in a
        // list of 10 throws.
        assertEquals("34567", window(ThemeGalleryActivityCall.getCenteredThemes(ten, 5, 5)));
        assertEquals("4567", window(ThemeGalleryActivityCall.getCenteredThemes(ten, 5, 4)));
        assertEquals("01234", window(ThemeGalleryActivityCall.getCenteredThemes(ten, 0, 5)));
        assertEquals("56789", window(ThemeGalleryActivityCall.getCenteredThemes(ten, 8, 5)));
        assertEquals("56789", window(ThemeGalleryActivityCall.getCenteredThemes(ten, 9, 5)));
        assertEquals("012", window(ThemeGalleryActivityCall.getCenteredThemes(themes(3), 1, 7)));
        try {
            ThemeGalleryActivityCall.getCenteredThemes(ten, 10, 5);
            throw new AssertionError("a center outside the list is refused");
        } catch (IndexOutOfBoundsException expected) {
        }
    }

    /**
     * Marshals through a real Parcel so two objects can be compared byte for byte.
     */
    private static <T extends Parcelable> byte[] parcel(T value) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    private static <T> T unparcel(byte[] bytes, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // Rewinds after unmarshall so the creator reads from the first byte.
        parcel.setDataPosition(0);
        T value = creator.createFromParcel(parcel);
        parcel.recycle();
        return value;
    }

    @Test
    public void beansReadTheirJsonAndSurviveAParcel() {
        // out_big_image is read by getBig_out_img, and getIs_free comes out as 1 from these flags.
        ThemesBeanCall theme = ThemesBeanCall.fromJson(JSON.parseObject("{\"is_hot\":1,\"is_voice\":1,\"like\":7,\"material\":"
                + "{\"item_name\":\"Neon\",\"video_url\":\"http://x/neon.mp4\",\"is_outside\":1,\"out_big_image\":\"http://x/big.gif\"}}"));
        assertEquals("Neon", theme.getItem_name());
        assertEquals("http://x/big.gif", theme.getBig_out_img());
        assertEquals(1, theme.getIs_free());
        assertEquals(7, theme.getLike());
        ThemesBeanCall copy = unparcel(parcel(theme), ThemesBeanCall.CREATOR);
        // The copy writes identical bytes, so every parceled field survives the round trip.
        assertArrayEquals(parcel(theme), parcel(copy));
        assertEquals("http://x/neon.mp4", copy.getVideo_url());
        // Without a material object the name stays null while the top-level index is still read; a
        // null object yields null.
        ThemesBeanCall bare = ThemesBeanCall.fromJson(JSON.parseObject("{\"index\":3}"));
        assertNull(bare.getItem_name());
        assertEquals(3, bare.getIndex());
        assertNull(ThemesBeanCall.fromJson(null));

        ButtonStyleBean style = ButtonStyleBean.fromJson(JSON.parseObject("{\"sort_num\":2,\"material\":{\"name\":\"Neon\",\"data_url\":\"http://x/d.gif\",\"id\":9}}"));
        assertEquals("Neon", style.getName());
        assertEquals("http://x/d.gif", style.getDataUrl());
        assertArrayEquals(parcel(style), parcel(unparcel(parcel(style), ButtonStyleBean.CREATOR)));
        // An empty object still yields a bean, with a null name.
        assertNull(ButtonStyleBean.fromJson(JSON.parseObject("{}")).getName());
    }

    @Test
    public void repeatedClicksOnOneViewAreFiltered() throws Exception {
        // A second click on id 1 at once is refused; a click on id 2 in between lets 1 through
        // again, so only a quick repeat of the immediately preceding id is filtered, and after a
        // 900 ms pause a repeat is accepted too.
        assertTrue(ClickFilter.shouldAcceptClick(1));
        assertFalse(ClickFilter.shouldAcceptClick(1));
        assertTrue(ClickFilter.shouldAcceptClick(2));
        assertTrue(ClickFilter.shouldAcceptClick(1));
        Thread.sleep(900);
        assertTrue(ClickFilter.shouldAcceptClick(1));
    }

    @Test
    public void chancesArePercentages() {
        // The draw is random, so 100 passing and 0 failing are checked 50 times; null, a negative
        // number or text with a percent sign count as no chance.
        for (int i = 0; i < 50; i++) {
            assertTrue(RandomChance.isWithinChance(100, "100"));
            assertFalse(RandomChance.isWithinChance(100, "0"));
        }
        assertFalse(RandomChance.isWithinChance(100, null));
        assertFalse(RandomChance.isWithinChance(100, "-5"));
        assertFalse(RandomChance.isWithinChance(100, "50%"));
    }

    /** Records what the presenter asks of its screen. */
    static class PreviewScreen implements ThemePreviewView {
        /**
         * Permission prompt types in the order the presenter asked for them.
         */
        final List<Integer> prompts = new ArrayList<>();
        ThemesBeanCall shown;

        public void playVideo() {
        }

        public void setButtonText(String text) {
        }

        public void setVideoVisible(boolean visible) {
        }

        public void showDownloadProgress(int progress) {
        }

        public void showPermissionPrompt(int type) {
            prompts.add(type);
        }

        public void showTheme(ThemesBeanCall theme) {
            shown = theme;
        }

        public void showVideo(Uri uri) {
        }

        public void showVoiceChooser() {
        }
    }

    @Test
    public void applyWaitsForThePermissionsAndHappensOnResume() throws Exception {
        startMainProcess();
        ThemesBeanCall second = AdsInitializer.getInstance(app).getThemes().get(1);
        ThemePreviewPresenter presenter = new ThemePreviewPresenter(new ThemeItemModelImpl(second));
        PreviewScreen screen = new PreviewScreen();
        presenter.attachView(screen);
        presenter.onApplyClicked(true);
        // Without permissions apply asks for prompt types 0 then 1 and marks the notification
        // prompt as shown; onResume still applies nothing while they are missing.
        assertEquals("[0, 1]", screen.prompts.toString());
        assertTrue(presenter.isNotificationShown());
        presenter.onResume();
        assertNull(screen.shown);

        grantCallPermissions();
        enableNotificationAccess();
        // Starting a download drops the waiting apply, so onResume shows nothing even with
        // permissions granted; a new click applies at once and sets the applying path to
        // video2Path.
        presenter.downloadTheme();
        presenter.onResume();
        assertNull("a download in between drops the waiting apply", screen.shown);
        presenter.onApplyClicked(true);
        assertEquals(second, screen.shown);
        assertEquals(ThemePaths.video2Path, BaseApplicationCall.getApplyingUriPath());

        // Resets the path, revokes the call permissions, clicks apply, then grants them again:
        // onResume now carries out the waiting apply.
        BaseApplicationCall.setApplyingUriPath(ThemePaths.video1Path);
        screen.shown = null;
        shadowRevokeAll();
        presenter.onApplyClicked(true);
        grantCallPermissions();
        presenter.onResume();
        assertEquals(second, screen.shown);
    }

    /**
     * Denies phone-state and contacts access so the presenter sees its permissions missing again.
     */
    private void shadowRevokeAll() {
        org.robolectric.Shadows.shadowOf(app).denyPermissions("android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS");
    }
}
