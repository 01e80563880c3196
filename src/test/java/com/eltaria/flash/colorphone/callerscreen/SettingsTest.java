/*
 * Drives SettingActivityCall and CallPermissionFragment under Robolectric. The first test follows
 * the flash toggle through a camera permission request and its result. The "enable" preference
 * only turns on after the grant and turns off on the next click; the test then checks the share
 * chooser, the permission guide and the close button. The second test shows the permission sheet
 * with call permissions already granted. Each row's selected state must match its grant, and the
 * ungranted rows must request their own permission.
 */
package com.eltaria.flash.colorphone.callerscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ToggleButton;

import com.eltaria.flash.colorphone.callerscreen.call_functions.main.SettingActivityCall;
import com.eltaria.flash.colorphone.callerscreen.call_util.CallPermissionFragment;
import com.eltaria.flash.colorphone.callerscreen.call_util.PrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsTest extends AppTestSupport {
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;

    @Test
    public void flashToggleNeedsTheCameraAndIsSaved() {
        SettingActivityCall settings = Robolectric.buildActivity(SettingActivityCall.class).setup().get();
        ToggleButton toggle = settings.findViewById(R.id.switch_enable);
        // The toggle starts off because nothing has stored "enable" yet.
        assertFalse(toggle.isChecked());
        // Without the camera permission, the click only requests it, and the preference stays
        // false until the result reports the grant.
        toggle.performClick();
        assertEquals("android.permission.CAMERA", shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(PrefsUtil.getBoolean("enable"));
        // The permission result is delivered by hand with a granted camera entry, and the activity
        // is expected to save enable as true from it.
        settings.onRequestPermissionsResult(7, new String[]{"android.permission.CAMERA"}, new int[]{GRANTED});
        assertTrue(PrefsUtil.getBoolean("enable"));
        // A second click clears the preference.
        toggle.performClick();
        assertFalse(PrefsUtil.getBoolean("enable"));

        settings.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        // The chooser wraps the send intent in EXTRA_INTENT, and its text must end with the
        // package name.
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith(app.getPackageName()));

        settings.findViewById(R.id.permission_guide_item).performClick();
        // Showing a DialogFragment commits a fragment transaction that does not run at once, so
        // idle runs before the lookup by the "permission" tag.
        idle(10);
        assertNotNull(settings.getSupportFragmentManager().findFragmentByTag("permission"));
        settings.findViewById(R.id.close).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void permissionRowsShowWhatIsGrantedAndAskForTheRest() {
        // Call permissions are granted before the activity starts, so the phone row is built in
        // its granted state.
        grantCallPermissions();
        SettingActivityCall settings = Robolectric.buildActivity(SettingActivityCall.class).setup().get();
        new CallPermissionFragment().show(settings.getSupportFragmentManager(), "permission");
        idle(10);
        CallPermissionFragment screen = (CallPermissionFragment) settings.getSupportFragmentManager().findFragmentByTag("permission");
        android.view.View root = screen.getView();
        // A granted row is selected and disabled, while storage and camera stay unselected.
        assertTrue(root.findViewById(R.id.perm_phone_button).isSelected());
        assertFalse(root.findViewById(R.id.perm_phone_button).isEnabled());
        assertFalse(root.findViewById(R.id.perm_storage_button).isSelected());
        assertFalse(root.findViewById(R.id.perm_camera_button).isSelected());

        // Each ungranted row asks the host activity for its own permission.
        root.findViewById(R.id.perm_storage_button).performClick();
        assertEquals("android.permission.WRITE_EXTERNAL_STORAGE", shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);
        root.findViewById(R.id.perm_camera_button).performClick();
        assertEquals("android.permission.CAMERA", shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);
        // The grant is applied to the app before the result reaches the fragment, which is then
        // expected to mark the camera row selected.
        shadowOf(app).grantPermissions("android.permission.CAMERA");
        screen.onRequestPermissionsResult(3, new String[]{"android.permission.CAMERA"}, new int[]{GRANTED});
        assertTrue(root.findViewById(R.id.perm_camera_button).isSelected());
    }
}
