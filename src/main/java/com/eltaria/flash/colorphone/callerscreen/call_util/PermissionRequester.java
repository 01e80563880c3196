package com.eltaria.flash.colorphone.callerscreen.call_util;

import android.content.Context;

import permissions.dispatcher.b_2;

/**
 * Each request method runs a check on its set first. If the check passes, it calls the granted
 * callback directly; otherwise it asks with a fixed code: 2 phone state and contacts, 3 camera, 4
 * phone, 5 phone answering, 6 storage. These codes must stay unique and match
 * onRequestPermissionsResult.
 */
final class PermissionRequester {
  private static final String[] phoneStateAndContactsPermissions = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS"};
  private static final String[] cameraPermissions = new String[]{"android.permission.CAMERA"};
  private static final String[] phonePermissions = new String[]{"android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"};
  /**
   * This is phonePermissions plus ANSWER_PHONE_CALLS; it is used from API 26.
   */
  private static final String[] phoneAnsweringPermissions = new String[]{"android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.ANSWER_PHONE_CALLS"};
  private static final String[] storagePermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

  static void requestPhoneStateAndContacts(CallPermissionFragment fragment) {
    if (b_2.a((Context)fragment.o(), phoneStateAndContactsPermissions)) {
      fragment.onNotificationGranted();
    } else {
      fragment.a(phoneStateAndContactsPermissions, 2);
    }

  }

  static void requestCamera(CallPermissionFragment fragment) {
    if (b_2.a((Context)fragment.o(), cameraPermissions)) {
      fragment.onCameraGranted();
    } else {
      fragment.a(cameraPermissions, 3);
    }

  }

  static void requestPhoneAnswering(CallPermissionFragment fragment) {
    if (b_2.a((Context)fragment.o(), phoneAnsweringPermissions)) {
      fragment.onPhoneAnsweringGranted();
    } else {
      fragment.a(phoneAnsweringPermissions, 5);
    }

  }

  static void requestPhone(CallPermissionFragment fragment) {
    if (b_2.a((Context)fragment.o(), phonePermissions)) {
      fragment.onPhonePermissionsGranted();
    } else {
      fragment.a(phonePermissions, 4);
    }

  }

  static void requestStorage(CallPermissionFragment fragment) {
    if (b_2.a((Context)fragment.o(), storagePermissions)) {
      fragment.onStorageGranted();
    } else {
      fragment.a(storagePermissions, 6);
    }

  }

  /**
   * Codes 3 to 6 lead to one of three callbacks. If the result check passes, the granted callback
   * runs. If the fragment check returns false, the denied callback runs, which opens app settings.
   * Otherwise the empty rationale callback runs. Code 2 has no denied branch, and unknown codes
   * are ignored.
   */
  static void onRequestPermissionsResult( CallPermissionFragment fragment, int requestCode, int[] grantResults) {
    if (requestCode != 2) {
      if (requestCode != 3) {
        if (requestCode != 4) {
          if (requestCode != 5) {
            if (requestCode == 6) {
              if (b_2.a(grantResults)) {
                fragment.onStorageGranted();
              } else if (!b_2.a(fragment, storagePermissions)) {
                fragment.onStorageDenied();
              } else {
                fragment.showStorageRationale();
              }
            }
          } else if (b_2.a(grantResults)) {
            fragment.onPhoneAnsweringGranted();
          } else if (!b_2.a(fragment, phoneAnsweringPermissions)) {
            fragment.onPhoneAnsweringDenied();
          } else {
            fragment.showPhoneAnsweringRationale();
          }
        } else if (b_2.a(grantResults)) {
          fragment.onPhonePermissionsGranted();
        } else if (!b_2.a(fragment, phonePermissions)) {
          fragment.onPhoneDenied();
        } else {
          fragment.showPhoneRationale();
        }
      } else if (b_2.a(grantResults)) {
        fragment.onCameraGranted();
      } else if (!b_2.a(fragment, cameraPermissions)) {
        fragment.onCameraDenied();
      } else {
        fragment.showCameraRationale();
      }
    } else if (b_2.a(grantResults)) {
      fragment.onNotificationGranted();
    }

  }
}
