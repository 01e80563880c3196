/*
 * Requests three permission sets for ThemePreviewActivityCall, each with its own request method
 * and code: 13 for contacts, 14 for answering calls and 15 for storage. Each request method runs
 * its target follow-up directly when every permission is held, and otherwise asks the system.
 * onRequestPermissionsResult, which the activity must forward to, runs the same follow-up only
 * when every result is granted. A denial under any code is ignored.
 */
package com.eltaria.flash.colorphone.callerscreen.call_functions.main;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ThemePreviewActivityCallPermissions {
  private static final String[] contactPermissions = new String[] {"android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"};

  static void requestContactPermissions(ThemePreviewActivityCall target) {
    if (PermissionUtils.hasSelfPermissions(target, contactPermissions)) {
      target.applyCurrentTheme();
    } else {
      // Code 13 must match the first case below, which repeats applyCurrentTheme after a grant.
      ActivityCompat.requestPermissions(target, contactPermissions, 13);
    }
  }

  static void onRequestPermissionsResult(ThemePreviewActivityCall target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case 13:
      // verifyPermissions requires every entry in grantResults to be granted; a partial grant
      // takes no action.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.applyCurrentTheme();
      }
      break;
      case 14:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.skipThemeApply();
      }
      break;
      case 15:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.showLoadError();
      }
      break;
      default:
      break;
    }
  }

  /**
   * The contact permissions plus ANSWER_PHONE_CALLS, requested under code 14, whose grant leads to
   * skipThemeApply.
   */
  private static final String[] answerPermissions = new String[] {"android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.ANSWER_PHONE_CALLS"};

  static void requestAnswerPhoneCalls(ThemePreviewActivityCall target) {
    if (PermissionUtils.hasSelfPermissions(target, answerPermissions)) {
      target.skipThemeApply();
    } else {
      ActivityCompat.requestPermissions(target, answerPermissions, 14);
    }
  }

  /**
   * Read and write external storage, requested under code 15.
   */
  private static final String[] storagePermissions = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

  static void requestStoragePermissions(ThemePreviewActivityCall target) {
    if (PermissionUtils.hasSelfPermissions(target, storagePermissions)) {
      // When storage access is already held, the target's showLoadError is called, the same call
      // made after a code 15 grant.
      target.showLoadError();
    } else {
      ActivityCompat.requestPermissions(target, storagePermissions, 15);
    }
  }
}
