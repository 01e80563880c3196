package com.eltaria.flash.colorphone.callerscreen.ui;

import androidx.core.app.ActivityCompat;

import com.eltaria.flash.colorphone.callerscreen.call_bean.ThemesBeanCall;

import permissions.dispatcher.PermissionUtils;

/**
 * Gates applying a theme in the gallery behind the call and contacts permissions. The theme waits
 * in pendingTheme until the result for its request code arrives.
 */
final class ThemePermissionHandler {
  private static final String[] legacyPermissions = new String[] {"android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"};

  private static final String[] applyPermissions = new String[] {"android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.ANSWER_PHONE_CALLS"};

  private static ThemesBeanCall pendingTheme;

  /**
   * API 26 and above also ask to answer phone calls.
   */
  static void requestApplyPermissions(ThemeGalleryActivityCall target, ThemesBeanCall theme) {
    if (PermissionUtils.hasSelfPermissions(target, applyPermissions)) {
      target.onThemeUpdated(theme);
    } else {
      pendingTheme = theme;
      ActivityCompat.requestPermissions(target, applyPermissions, 0);
    }
  }

  static void requestApplyPermissionsLegacy(ThemeGalleryActivityCall target, ThemesBeanCall theme) {
    if (PermissionUtils.hasSelfPermissions(target, legacyPermissions)) {
      target.updateThemeAction(theme);
    } else {
      pendingTheme = theme;
      ActivityCompat.requestPermissions(target, legacyPermissions, 1);
    }
  }

  /**
   * A denial drops the pending theme, so it is never applied later.
   */
  static void onRequestPermissionsResult(ThemeGalleryActivityCall target, int requestCode,
      int[] grantResults) {
    if (requestCode != 0 && requestCode != 1) {
      return;
    }
    ThemesBeanCall theme = pendingTheme;
    pendingTheme = null;
    if (theme == null || !PermissionUtils.verifyPermissions(grantResults)) {
      return;
    }
    if (requestCode == 0) {
      target.onThemeUpdated(theme);
    } else {
      target.updateThemeAction(theme);
    }
  }
}
