/*
 * Requires the read and write external-storage permissions before the theme gallery opens.
 * runWithStoragePermission opens the gallery at once when both are held. Otherwise it stores a
 * pending request in a static field and asks for them with request code 8. The fragment forwards
 * its result to onPermissionResult, which runs the pending request only when verifyPermissions
 * accepts the grant results, and clears it either way.
 */
package com.eltaria.flash.colorphone.callerscreen.themes;

import android.Manifest;

import androidx.annotation.NonNull;

import com.eltaria.flash.colorphone.callerscreen.call_bean.ThemesBeanCall;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class ThemePermissionHelper {

    private static final String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    static void runWithStoragePermission(ThemeListFragment fragment, ThemesBeanCall theme) {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), storagePermissions)) {
            fragment.openThemeGallery(theme);
        } else {
            // A second request before the result replaces the first, so only the latest theme can
            // open.
            pendingRequest = new PendingThemeRequest(fragment, theme);
            fragment.requestPermissions(storagePermissions, 8);
        }
    }

    static void onPermissionResult(ThemeListFragment fragment, int requestCode, @NonNull int[] grantResults) {
        if (requestCode == 8) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                if (pendingRequest != null) {
                    pendingRequest.grant();
                }
            }
            pendingRequest = null;
        }
    }


    /**
     * Holds at most one waiting request between requestPermissions and its result.
     */
    private static GrantableRequest pendingRequest;

    private static final class PendingThemeRequest implements GrantableRequest {

        /**
         * A weak reference, so a fragment that is gone when the grant arrives opens nothing and is
         * not kept alive by this static field.
         */
        private final WeakReference<ThemeListFragment> fragmentRef;
        private final ThemesBeanCall theme;

        private PendingThemeRequest(ThemeListFragment fragment, ThemesBeanCall theme) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.theme = theme;
        }

        /**
         * No rationale is shown before the request, so nothing proceeds or cancels it.
         */
        @Override
        public void proceed() {
        }

        @Override
        public void cancel() {
        }

        @Override
        public void grant() {
            ThemeListFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.openThemeGallery(theme);
        }
    }

}
