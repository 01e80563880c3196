/*
 * Exercises services and helpers under Robolectric. A push message handed straight to the
 * messaging service must land as a posted notification. Values set on the Firebase remote config
 * instance must come back through AdConfigManager, and the update dialog must send its upgrade
 * button to a market link. A table of stored strings checks how ad rates read as on or off. A
 * test-only SQLite-backed ContentProvider, registered under the contacts authority, gives
 * CallController's contact lookup known rows before the call and audio checks run.
 */
package com.eltaria.flash.colorphone.callerscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.media.AudioManager;
import android.net.Uri;
import android.widget.TextView;

import com.eltaria.flash.colorphone.callerscreen.call_bean.StyleItemBean;
import com.eltaria.flash.colorphone.callerscreen.call_functions.main.SettingActivityCall;
import com.eltaria.flash.colorphone.callerscreen.call_util.AppUpdateUtils;
import com.eltaria.flash.colorphone.callerscreen.call_util.AudioFocusHelper;
import com.eltaria.flash.colorphone.callerscreen.call_util.CallController;
import com.eltaria.flash.colorphone.callerscreen.firebase.AdConfigManager;
import com.eltaria.flash.colorphone.callerscreen.firebase.MyFirebaseMessagingServiceCall;
import com.eltaria.flash.colorphone.callerscreen.firebase.RemoteConfigManager;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

public class ServicesTest extends AppTestSupport {
    @Test
    public void pushMessagePostsItsNotification() {
        MyFirebaseMessagingServiceCall service = Robolectric.setupService(MyFirebaseMessagingServiceCall.class);
        // The message carries a data map plus a notification title and body. The asserts below
        // expect that title and body in the posted notification's extras.
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("job", "sync"), new RemoteMessage.Notification("New themes", "Ten new call themes")));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected for the one message, so posting a second one for it
        // would fail here.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New themes", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Ten new call themes", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void remoteValuesBecomeLocalSettingsAndAskForTheUpdate() {
        FirebaseRemoteConfig remote = FirebaseRemoteConfig.getInstance();
        // Values are set as strings, and the asserts below expect them read back as ints, so "30"
        // comes back as 30.
        remote.setValue("timeout_seconds", "30");
        remote.setValue("launch_inter2", "100");
        remote.setValue("new_version_warm", "5");
        // setup runs before fetchConfig here, and after fetchConfig the ad settings are expected
        // to hold the remote values.
        RemoteConfigManager.getInstance(app).setup();
        RemoteConfigManager.getInstance(app).fetchConfig();
        AdConfigManager ads = AdConfigManager.getInstance();
        assertEquals(30, ads.getAdConfigInt(app, "timeout_seconds", 0));
        // "100" reads as enabled, the same percentage rule checked in adRatesAreReadAsPercentages.
        assertTrue(ads.isAdEnabled(app, "launch_inter2"));
        assertEquals(5, ads.getNewVersionWarm(app));

        SettingActivityCall activity = Robolectric.buildActivity(SettingActivityCall.class).setup().get();
        // The dialog is shown over a fully set-up SettingActivityCall, and the latest AlertDialog
        // is the one just shown.
        AppUpdateUtils.showUpdateDialog(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // With no update text supplied, the content view is expected to show the
        // update_default_info string.
        assertEquals(app.getString(R.string.update_default_info), ((TextView) dialog.findViewById(R.id.dialog_content_tv)).getText().toString());
        dialog.findViewById(R.id.dialog_bottom_upgrade).performClick();
        // The upgrade click must start a market details link built from this app's package name
        // and then dismiss the dialog.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void adRatesAreReadAsPercentages() {
        AdConfigManager ads = AdConfigManager.getInstance();
        // With nothing stored for the key, the rate reads as off.
        assertFalse("unset", ads.isAdEnabled(app, "exit_ad_show"));
        // Each row pairs a stored string with the expected result: "0" and "-30" are off, "100"
        // and "200" are on. " 50", with its leading space, is expected to read as off.
        String[][] cases = {{"0", "false"}, {"100", "true"}, {"200", "true"}, {"-30", "false"}, {" 50", "false"}};
        for (String[] c : cases) {
            ads.saveAdConfigString(app, "exit_ad_show", c[0]);
            // The stored string is the assertion message, so a failure names its row.
            assertEquals(c[0], Boolean.parseBoolean(c[1]), ads.isAdEnabled(app, "exit_ad_show"));
        }
        // isAdEnabledByRate takes the rate as an argument, so 100 enables back_ad_show although
        // nothing was stored for it.
        assertTrue(ads.isAdEnabledByRate(app, "back_ad_show", 100));
    }

    /** Contacts as the phone-lookup provider answers them: from SQLite, with the caller's selection. */
    public static class Contacts extends ContentProvider {
        /**
         * An in-memory database, created in onCreate and held for this provider instance's life.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE phone_lookup (number TEXT, display_name TEXT, photo_uri TEXT)");
            db.execSQL("INSERT INTO phone_lookup VALUES ('+15551234', 'Ada', 'content://photos/ada')");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("phone_lookup");
            builder.appendWhere("number = ");
            // The last path segment of the lookup Uri is the number, quoted as a literal. The
            // builder adds the caller's selection to this restriction, so a Uri ending in "999"
            // matches no row and gives an empty cursor.
            builder.appendWhereEscapeString(uri.getLastPathSegment());
            return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void callControlsLookUpContactsAnswerAndEndCallsAndSwapVolumes() {
        // Lookups made through the "com.android.contacts" authority now reach the Contacts
        // provider above.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        StyleItemBean ada = CallController.lookupContact(app, "+15551234");
        assertEquals("Ada", ada.getTitle());
        assertEquals("content://photos/ada", ada.getUrl());
        // An unmatched number still yields a bean, with a null title.
        StyleItemBean unknown = CallController.lookupContact(app, "999");
        assertEquals(null, unknown.getTitle());

        // Before any grant, answerCall succeeds while endCall and the permission check are false;
        // after grantCallPermissions the check turns true.
        assertTrue(CallController.answerCall(app));
        assertFalse("no permission to end calls", CallController.endCall(app));
        assertFalse(CallController.hasPhoneAndContactsPermission());
        grantCallPermissions();
        assertTrue(CallController.hasPhoneAndContactsPermission());

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Ring is set to 5 and alarm to 2 so the swap can be traced. During call audio, ring drops
        // to 0 and alarm takes ring's 5, and the mode is in-communication.
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 2, 0);
        AudioFocusHelper helper = AudioFocusHelper.getInstance(app);
        helper.startCallAudio();
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        // Stopping restores normal mode, ring 5 and alarm 2, and leaves the speakerphone off.
        helper.stopCallAudio();
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        assertFalse(audio.isSpeakerphoneOn());
    }
}
