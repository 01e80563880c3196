/*
 * Requests the camera permission for SettingActivityCall. reportCameraPermission runs right away
 * when the permission is already held, or later when the result for request code 7 comes back
 * granted.
 */
package com.eltaria.flash.colorphone.callerscreen.call_functions.main;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class SettingActivityCallPermissions {
  private static final String[] cameraPermissions = new String[] {"android.permission.CAMERA"};

  static void requestCameraPermission(SettingActivityCall target) {
    if (PermissionUtils.hasSelfPermissions(target, cameraPermissions)) {
      target.reportCameraPermission();
    } else {
      // The code 7 used here must match the case in onRequestPermissionsResult, or the grant is
      // never reported.
      ActivityCompat.requestPermissions(target, cameraPermissions, 7);
    }
  }

  static void onRequestPermissionsResult(SettingActivityCall target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case 7:
      // A denial does nothing, so the activity gets no callback for it.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.reportCameraPermission();
      }
      break;
      default:
      break;
    }
  }
}
