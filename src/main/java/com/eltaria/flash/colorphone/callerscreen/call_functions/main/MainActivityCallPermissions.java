/*
 * Requests runtime permissions for MainActivityCall and sends the results back to it. Each request
 * method calls the target's follow-up directly when every permission in its set is already held;
 * otherwise it asks the system under its own request code. onRequestPermissionsResult, which the
 * activity must forward its results to, uses that code to pick between one granted path and two
 * denied paths. Code 0 belongs to the contact set and code 1 to the answer set.
 */
package com.eltaria.flash.colorphone.callerscreen.call_functions.main;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class MainActivityCallPermissions {
  /**
   * Phone and contacts permissions behind request code 0; hasSelfPermissions requires all four.
   */
  private static final String[] contactPermissions = new String[] {"android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"};

  static void requestContactPermissions(MainActivityCall target) {
    if (PermissionUtils.hasSelfPermissions(target, contactPermissions)) {
      target.onExitRequested();
    } else {
      ActivityCompat.requestPermissions(target, contactPermissions, 0);
    }
  }

  static void onRequestPermissionsResult(MainActivityCall target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case 0:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.onExitRequested();
      } else {
        // After a denial, a false rationale result sends control to onDialogDismissed; in Android
        // this happens when the user chose not to be asked again. A true result sends it to
        // onHomeRequested.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, contactPermissions)) {
          target.onDialogDismissed();
        } else {
          target.onHomeRequested();
        }
      }
      break;
      case 1:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.onBackRequested();
      } else {
        // The same split as code 0, checked against the answer set: onAdFinished when no rationale
        // can be shown, onSettingsRequested otherwise.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, answerPermissions)) {
          target.onAdFinished();
        } else {
          target.onSettingsRequested();
        }
      }
      break;
      default:
      break;
    }
  }

  /**
   * The contact set plus ANSWER_PHONE_CALLS, requested under code 1.
   */
  private static final String[] answerPermissions = new String[] {"android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.ANSWER_PHONE_CALLS"};

  static void requestAnswerPhoneCalls(MainActivityCall target) {
    if (PermissionUtils.hasSelfPermissions(target, answerPermissions)) {
      target.onBackRequested();
    } else {
      ActivityCompat.requestPermissions(target, answerPermissions, 1);
    }
  }
}
