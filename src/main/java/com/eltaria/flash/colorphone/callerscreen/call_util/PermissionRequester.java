/*
 * Holds the permission sets for each row of CallPermissionFragment and the request codes 2 to 6
 * that tie a system request back to its row. Each request method first checks its set and, if all
 * is granted, calls the fragment's granted callback at once; otherwise it asks the system through
 * the fragment with its code. onRequestPermissionsResult then routes the outcome by that code to
 * the granted, denied or rationale callback.
 */
package com.eltaria.flash.colorphone.callerscreen.call_util;


import permissions.dispatcher.PermissionUtils;

final class PermissionRequester {
  /**
   * Requested with code 2 by the notification row, which only has a granted callback.
   */
  private static final String[] phoneStateAndContactsPermissions = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS"};
  private static final String[] cameraPermissions = new String[]{"android.permission.CAMERA"};
  private static final String[] phonePermissions = new String[]{"android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"};
  /**
   * Same as phonePermissions plus ANSWER_PHONE_CALLS, requested with code 5 on 8.0 and later. Both
   * lists must match the checks in CallPermissionFragment.refreshPhoneState.
   */
  private static final String[] phoneAnsweringPermissions = new String[]{"android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.ANSWER_PHONE_CALLS"};
  private static final String[] storagePermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

  static void requestPhoneStateAndContacts(CallPermissionFragment fragment) {
    if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), phoneStateAndContactsPermissions)) {
      fragment.onNotificationGranted();
    } else {
      // The result arrives in the fragment's onRequestPermissionsResult, which passes it back here
      // with this code.
      fragment.requestPermissions(phoneStateAndContactsPermissions, 2);
    }

  }

  static void requestCamera(CallPermissionFragment fragment) {
    if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), cameraPermissions)) {
      fragment.onCameraGranted();
    } else {
      fragment.requestPermissions(cameraPermissions, 3);
    }

  }

  static void requestPhoneAnswering(CallPermissionFragment fragment) {
    if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), phoneAnsweringPermissions)) {
      fragment.onPhoneAnsweringGranted();
    } else {
      fragment.requestPermissions(phoneAnsweringPermissions, 5);
    }

  }

  static void requestPhone(CallPermissionFragment fragment) {
    if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), phonePermissions)) {
      fragment.onPhonePermissionsGranted();
    } else {
      fragment.requestPermissions(phonePermissions, 4);
    }

  }

  static void requestStorage(CallPermissionFragment fragment) {
    if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), storagePermissions)) {
      fragment.onStorageGranted();
    } else {
      fragment.requestPermissions(storagePermissions, 6);
    }

  }

  /**
   * The nested ifs act as a switch on the request code: 6 storage, 5 phone answering, 4 phone, 3
   * camera, 2 notification; any other code is ignored. verifyPermissions is true only when every
   * result is granted. On a refusal, a false shouldShowRequestPermissionRationale (for instance
   * after the user chose not to be asked again) leads to the denied callback, which opens
   * settings, and true leads to the rationale callback.
   */
  static void onRequestPermissionsResult( CallPermissionFragment fragment, int requestCode, int[] grantResults) {
    if (requestCode != 2) {
      if (requestCode != 3) {
        if (requestCode != 4) {
          if (requestCode != 5) {
            if (requestCode == 6) {
              if (PermissionUtils.verifyPermissions(grantResults)) {
                fragment.onStorageGranted();
              } else if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, storagePermissions)) {
                fragment.onStorageDenied();
              } else {
                fragment.showStorageRationale();
              }
            }
          } else if (PermissionUtils.verifyPermissions(grantResults)) {
            fragment.onPhoneAnsweringGranted();
          } else if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, phoneAnsweringPermissions)) {
            fragment.onPhoneAnsweringDenied();
          } else {
            fragment.showPhoneAnsweringRationale();
          }
        } else if (PermissionUtils.verifyPermissions(grantResults)) {
          fragment.onPhonePermissionsGranted();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, phonePermissions)) {
          fragment.onPhoneDenied();
        } else {
          fragment.showPhoneRationale();
        }
      } else if (PermissionUtils.verifyPermissions(grantResults)) {
        fragment.onCameraGranted();
      } else if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, cameraPermissions)) {
        fragment.onCameraDenied();
      } else {
        fragment.showCameraRationale();
      }
    } else if (PermissionUtils.verifyPermissions(grantResults)) {
      // Code 2 has no denied or rationale branch, so a refusal leaves the notification row
      // unchanged.
      fragment.onNotificationGranted();
    }

  }
}
